/*
 * Exposes the library's rounded drawable under this package; the outer class only holds it.
 */
package com.syrania.videoplayer.imageloader.core;

import android.graphics.Bitmap;

/**
 * Rounded-corner drawing of loaded bitmaps.
 */
public final class RoundedBitmapDisplayer {
    public static class RoundedDrawable extends com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer.RoundedDrawable {
        public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
            // Passes all three arguments to the library drawable unchanged.
            super(bitmap, cornerRadius, margin);
        }
    }
}
