// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd, which is not served: an app-install
// ad built from its assets, so tests can put one in the AdLoader inventory.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

import java.util.List;

public class NativeAppInstallAd extends NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final List<NativeAd.Image> images;
    private final NativeAd.Image icon;
    private final VideoController videoController = new VideoController();

    /** image and icon may be null: the ad then has no image or no icon. */
    public NativeAppInstallAd(String headline, String body, String callToAction, Drawable image,
            Drawable icon) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = imagesOf(image);
        this.icon = imageOf(icon);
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

    public NativeAd.Image getIcon() {
        return icon;
    }

    public List<NativeAd.Image> getImages() {
        return images;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /** Drops the images; the ad stops reporting clicks. */
    public void destroy() {
        destroyed = true;
        images.clear();
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
