package com.syrania.videoplayer.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.imageloader.core.SimpleImageLoadingListener;

/**
 * Bitmaps that are null are ignored. Otherwise the bitmap is kept on HomeActivity and applied
 * through MainHandler.runOnMainThread.
 */
final class CoverLoadListener extends SimpleImageLoadingListener {
    final HomeActivity homeActivity;

    CoverLoadListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            homeActivity.coverBitmap = loadedImage;
            MainHandler.runOnMainThread(new SetCoverTask(this));
        }
    }
}
