/*
 * Receives the result of a home-screen ad load and passes it to HomeActivity. A data ad is stored
 * on the activity and shown, a ready-made native view goes to ShowAdViewTask, and a failure or
 * empty result hides the ad panel. A click records two StatSdk events before
 * HomeActivity.onAdClicked runs.
 */
package com.syrania.videoplayer.activity;

import android.view.View;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.ad.AdCallback;
import com.syrania.videoplayer.ad.AdData;
import com.syrania.videoplayer.sdk.StatSdk;

final class AdEventListener implements AdCallback {
    final HomeActivity homeActivity;

    AdEventListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onAdResult(boolean success, AdData adData, View nativeAdView) {
        // A success flag with neither payload still counts as a failure and falls to the else
        // branch.
        if (success && (adData != null || nativeAdView != null)) {
            // When both payloads arrive, adData takes priority and the native view is ignored. The
            // field is assigned before showDataAd is called.
            if (adData != null) {
                homeActivity.adData = adData;
                homeActivity.showDataAd();
            } else if (nativeAdView != null) {
                // The view is attached through MainHandler.runOnMainThread rather than directly in
                // this callback.
                MainHandler.runOnMainThread(new ShowAdViewTask(this, nativeAdView));
            }
        } else {
            homeActivity.setAdPanelVisible(false);
        }
    }

    @Override
    public final void onClicked() {
        StatSdk.onEvent("adclick", "homedia_cli");
        StatSdk.onEvent("adclick", "inhomedia_cli");
        homeActivity.onAdClicked();
    }
}
