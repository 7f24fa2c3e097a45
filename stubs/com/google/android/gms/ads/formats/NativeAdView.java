// Stand-in for the Google Mobile Ads SDK's NativeAdView, which is not served: a plain FrameLayout
// that wires a click on an ad's call-to-action view to the listener of the loader that served it.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdLoader;

public class NativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View imageView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public View getImageView() {
        return imageView;
    }

    /**
     * Binds the ad: a click on the call-to-action view then reports the ad as opened, as long as
     * the ad is not destroyed.
     */
    public void setNativeAd(final NativeAd ad) {
        nativeAd = ad;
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
