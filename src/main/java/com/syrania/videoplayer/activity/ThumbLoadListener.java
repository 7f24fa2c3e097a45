package com.syrania.videoplayer.activity;

import android.graphics.Bitmap;
import android.view.View;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.imageloader.core.SimpleImageLoadingListener;

/**
 * Bitmaps that are null are ignored. Otherwise the thumbnail is kept on HomeActivity and
 * ShowAdThumbTask is posted through MainHandler.runOnMainThread.
 */
final class ThumbLoadListener extends SimpleImageLoadingListener {
    final HomeActivity homeActivity;

    ThumbLoadListener(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        if (loadedImage != null) {
            homeActivity.thumbBitmap = loadedImage;
            MainHandler.runOnMainThread(new ShowAdThumbTask(this));
        }
    }
}
