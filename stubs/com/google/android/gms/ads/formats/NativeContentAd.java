// Stand-in for the Google Mobile Ads SDK's NativeContentAd, which is not served: a content ad
// built from its assets, so tests can put one in the AdLoader inventory.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public class NativeContentAd extends NativeAd {
    private final NativeAd.Image logo;

    /** image and logo may be null: the ad then has no image or no logo. */
    public NativeContentAd(String headline, String body, String callToAction, Drawable image,
            Drawable logo) {
        super(headline, body, callToAction, image);
        this.logo = imageOf(logo);
    }

    public NativeAd.Image getLogo() {
        return logo;
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
