// Stand-in for the Google Mobile Ads SDK's NativeAdView, which is not served: a plain FrameLayout
// that wires a click on an ad's call-to-action view to the listener of the loader that served it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdLoader;

public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A click on callToActionView reports ad as opened, as long as ad is not destroyed. */
    void bindCallToAction(View callToActionView, final NativeAd ad) {
        if (callToActionView == null) {
            return;
        }
        if (ad == null) {
            callToActionView.setOnClickListener(null);
            return;
        }
        callToActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!ad.destroyed) {
                    AdLoader.reportClick(ad);
                }
            }
        });
    }
}
