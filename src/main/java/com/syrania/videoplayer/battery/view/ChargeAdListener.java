/*
 * Receives ad load results and clicks for a ChargeAd. A loaded AdData goes to loadIconAndBanner,
 * and a ready-made view is attached on the main thread through AdmobViewAttachRunnable. A click
 * logs a stat event and then starts the next load.
 */
package com.syrania.videoplayer.battery.view;

import android.view.View;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.ad.AdCallback;
import com.syrania.videoplayer.ad.AdConfig;
import com.syrania.videoplayer.ad.AdData;
import com.syrania.videoplayer.util.LogUtil;
import com.baidu.mobstat.StatService;

final class ChargeAdListener implements AdCallback {
    /**
     * Package-visible so that AdmobViewAttachRunnable can reach the ChargeAd's containers through
     * this listener.
     */
    final ChargeAd chargeAd;

    ChargeAdListener(ChargeAd ad) {
        this.chargeAd = ad;
    }

    @Override
    public final void onAdResult(boolean success, AdData adData, View
            view) {
        if (!success || (adData == null && view == null)) {
            LogUtil.debug("ChargeAd", "ad laod fial");
        } else {
            // AdData wins when both are present; the view is used only when adData is null.
            if (adData != null) {
                chargeAd.loadIconAndBanner(adData);
            } else if (view != null) {
                MainHandler.runOnMainThread(new AdmobViewAttachRunnable(this, view));
            }
        }
    }

    @Override
    public final void onClicked() {
        // Home banners log with the ad's own context and charge banners with the app context; any
        // other ad type logs nothing.
        if (chargeAd.mAdType == AdConfig.AdType.HOME_BANNER) {
            StatService.onEvent(chargeAd.mContext, "adclick", "home_cli");
        } else if (chargeAd.mAdType == AdConfig.AdType.CHARGE_BANNER) {
            StatService.onEvent(PlayerApp.getContext(), "adclick", "screen_cli");
        }
        if (chargeAd.mNativeAdContainer != null) {//点击后加载下一个
            // displayDefaultAd(false) runs before loadAd, and both are skipped when the native
            // container was never set.
            chargeAd.displayDefaultAd(false);
            chargeAd.loadAd();
        }
    }
}
