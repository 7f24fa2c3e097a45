// Stand-in for the Google Mobile Ads SDK's NativeAppInstallAd, which is not served: an app-install
// ad built from its assets, so tests can put one in the AdLoader inventory.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.VideoController;

public class NativeAppInstallAd extends NativeAd {
    private final NativeAd.Image icon;
    private final VideoController videoController = new VideoController();

    /** image and icon may be null: the ad then has no image or no icon. */
    public NativeAppInstallAd(String headline, String body, String callToAction, Drawable image,
            Drawable icon) {
        super(headline, body, callToAction, image);
        this.icon = imageOf(icon);
    }

    public NativeAd.Image getIcon() {
        return icon;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }
}
