/*
 * Waits for the ad icon image requested in LocalFragment.loadAdIcon. When a bitmap arrives, it
 * wraps the ad data and bitmap in an AdItem and posts an AdShowRunnable, so the adapter update
 * runs on the main thread rather than on the image loader's callback thread.
 */
package com.syrania.videoplayer.fragment;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.videoplayer.ad.AdData;
import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.imageloader.core.SimpleImageLoadingListener;
import com.syrania.videoplayer.util.LogUtil;

final class BannerLoadListener extends SimpleImageLoadingListener {

    final LocalFragment fragment;
    final AdData ad;

    BannerLoadListener(LocalFragment fragment, AdData ad) {
        this.fragment = fragment;
        this.ad = ad;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        // A null bitmap creates no ad item, so the list simply stays without an ad.
        if (loadedImage != null) {
            LogUtil.debug("LocalFragment",
                    "load banner success. loadedImage: %s", loadedImage);

            LocalFragment.AdItem item = new LocalFragment.AdItem(ad, loadedImage);
            MainHandler.runOnMainThread(new AdShowRunnable(this, item));
        }
    }
}
