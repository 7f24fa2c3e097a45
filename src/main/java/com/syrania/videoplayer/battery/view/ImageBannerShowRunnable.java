/*
 * Shows a loaded banner bitmap in the ChargeAd's native container and hands the container to
 * AdManager.bindView for the current ad type. It then logs a show event for a home or charge
 * banner.
 */
package com.syrania.videoplayer.battery.view;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.ad.AdConfig;
import com.syrania.videoplayer.ad.AdManager;
import com.baidu.mobstat.StatService;

final class ImageBannerShowRunnable implements Runnable {
    private final Bitmap bitmap;
    private final ChargeAd chargeAd;

    ImageBannerShowRunnable(ChargeAd ad, Bitmap bitmap) {
        this.chargeAd = ad;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        // The mAdImage check is the only guard; mNativeAdContainer is expected to be set whenever
        // mAdImage is.
        if (chargeAd.mAdImage != null) {
            chargeAd.mNativeAdContainer.setVisibility(View.VISIBLE);
            // Drops any earlier listener, such as AdClickListener, before bindView receives the
            // container.
            chargeAd.mNativeAdContainer.setOnClickListener(null);
            chargeAd.mAdImage.setImageBitmap(bitmap);
            AdManager.getInstance().bindView(chargeAd.mAdType, chargeAd.mNativeAdContainer);
            if (chargeAd.mAdType == AdConfig.AdType.HOME_BANNER) {
                StatService.onEvent(chargeAd.mContext, "adclick", "home_adshow");
            } else if (chargeAd.mAdType == AdConfig.AdType.CHARGE_BANNER) {
                StatService.onEvent(PlayerApp.getContext(), "adclick", "screen_adshow");
            }
        }
    }
}
