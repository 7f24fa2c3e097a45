/*
 * Passes a finished image load on to ChargeAd.showImageBannerUiThread. Only completion is
 * overridden, so other load events keep the base listener's behavior.
 */
package com.syrania.videoplayer.battery.view;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.videoplayer.imageloader.core.SimpleImageLoadingListener;

final class ImageBannerLoadListener extends SimpleImageLoadingListener {
    private final ChargeAd chargeAd;

    ImageBannerLoadListener(ChargeAd ad) {
        this.chargeAd = ad;
    }

    @Override
    final public void onLoadingComplete(String imageUri, View view, Bitmap
            loadedImage) {
        // The base handling runs first, and only then is the bitmap passed to ChargeAd.
        super.onLoadingComplete(imageUri, view, loadedImage);
        chargeAd.showImageBannerUiThread(loadedImage);
    }
}
