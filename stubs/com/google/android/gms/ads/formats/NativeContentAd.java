// Stand-in for the Google Mobile Ads SDK's NativeContentAd, which is not served: a content ad
// built from its assets, so tests can put one in the AdLoader inventory.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.List;

public class NativeContentAd extends NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final List<NativeAd.Image> images;
    private final NativeAd.Image logo;

    /** image and logo may be null: the ad then has no image or no logo. */
    public NativeContentAd(String headline, String body, String callToAction, Drawable image,
            Drawable logo) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = imagesOf(image);
        this.logo = imageOf(logo);
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public NativeAd.Image getLogo() {
        return logo;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    /** Drops the images; the ad stops reporting clicks. */
    public void destroy() {
        destroyed = true;
        images.clear();
    }

    public interface OnContentAdLoadedListener {
        void onContentAdLoaded(NativeContentAd ad);
    }
}
