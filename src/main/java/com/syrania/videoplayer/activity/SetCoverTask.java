/*
 * Runnable posted by CoverLoadListener that shows the bitmap held in HomeActivity.coverBitmap on
 * the cover image view. The bitmap is wrapped in a RoundedDrawable whose corner radius is 7 dp
 * converted to pixels for the activity.
 */
package com.syrania.videoplayer.activity;

import android.graphics.drawable.Drawable;

import com.syrania.videoplayer.imageloader.core.RoundedBitmapDisplayer;
import com.syrania.videoplayer.util.DimenUtils;

final class SetCoverTask implements Runnable {
    final CoverLoadListener coverListener;

    SetCoverTask(CoverLoadListener coverLoadListener) {
        coverListener = coverLoadListener;
    }

    @Override
    public final void run() {
        if (coverListener.homeActivity.coverView != null) {
            Drawable drawable = new RoundedBitmapDisplayer.RoundedDrawable(coverListener.homeActivity.coverBitmap, DimenUtils.dp2px(coverListener.homeActivity, 7.0f), 0);
            coverListener.homeActivity.coverView.setImageDrawable(drawable);
        }
    }
}
