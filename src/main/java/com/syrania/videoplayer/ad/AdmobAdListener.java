/*
 * Load listener for an AdmobNativeAd. On failure it clears the owner's loading flag and hands the
 * owner's callback to AdManager.tryLoad. If that returns true it drops the callback locally;
 * otherwise it reports failure to the callback. When the ad is opened, it reports a click.
 */
package com.syrania.videoplayer.ad;

import com.syrania.videoplayer.util.LogUtil;
import com.google.android.gms.ads.AdListener;

final class AdmobAdListener extends AdListener {
    final AdmobNativeAd owner;

    AdmobAdListener(AdmobNativeAd ad) {
        this.owner = ad;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        owner.loading = false;
        if (owner.listener != null) {
            if (AdManager.getInstance().tryLoad(owner.adType, owner.listener, 1)) {
                LogUtil.debug("AdmobNativeAd", "try next");
                owner.listener = null;
            } else {
                owner.listener.onAdResult(false, null, null);
            }
        }
        LogUtil.debug("AdmobNativeAd", "failed: " + errorCode);
    }

    @Override
    public void onAdOpened() {
        super.onAdOpened();
        if (owner.listener != null) {
            owner.listener.onClicked();
        }
    }
}
