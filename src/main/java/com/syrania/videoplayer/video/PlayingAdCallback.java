/*
 * Receives AdManager's result for the pause banner and fills the adapter's slot. A data-backed ad
 * gets a fresh slot and starts separate loads for its banner and logo images. A view-backed ad
 * becomes ready at once through setBannerView. A click records stats and dismisses the ad, which
 * also requests the next one.
 */
package com.syrania.videoplayer.video;

import android.view.View;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.ad.AdCallback;
import com.syrania.videoplayer.ad.AdData;
import com.syrania.videoplayer.imageloader.DisplayOptions;
import com.syrania.videoplayer.imageloader.ImageLoader;
import com.syrania.videoplayer.sdk.StatSdk;
import com.syrania.videoplayer.util.LogUtil;
import com.baidu.mobstat.StatService;

import android.graphics.Bitmap;

final class PlayingAdCallback implements AdCallback {
    final PlayingAdAdapter adapter;

    PlayingAdCallback(PlayingAdAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onAdResult(boolean success, AdData data, View adView) {
        // When both data and a view come back, the data path wins and the view is ignored. A
        // failure only logs, leaving any earlier slot in place.
        if (success && (data != null || adView != null)) {
            if (data != null) {
                LogUtil.debug("PlayingAdAdapter", "load ad success, type: %d, data: %s", data.getIndex(), data);
                adapter.adSlot = new PlayingAdAdapter.AdSlot(data);
                if (adapter.imageLoader == null) {
                    // The banner uses RGB_565, two bytes per pixel with no alpha; the logo keeps
                    // ARGB_8888 so its transparency survives.
                    adapter.bannerOptions = new DisplayOptions.ImageOptionsBuilder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
                    adapter.logoOptions = new DisplayOptions.ImageOptionsBuilder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888).build();
                    adapter.imageLoader = ImageLoader.getInstance();
                }
                adapter.imageLoader.loadImage(data.getCreativeUrl(), adapter.bannerOptions, new BannerLoadListener(adapter));
                adapter.imageLoader.loadImage(data.getIconUrl(), adapter.logoOptions, new LogoLoadListener(adapter));
            } else if (adView != null) {
                adapter.adSlot = new PlayingAdAdapter.AdSlot(null);
                adapter.adSlot.setBannerView(adView);
            }
            return;
        }
        LogUtil.debug("PlayingAdAdapter", "ad laod fial");
    }

    @Override
    public final void onClicked() {
        StatService.onEvent(PlayerApp.getContext(), "adclick", "playstop_cli");
        StatSdk.onEvent("adclick", "inplaystop_cli");
        this.adapter.dismissAd(0);
    }
}
