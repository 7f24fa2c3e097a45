// Stand-in for the Google Mobile Ads SDK's NativeAd, which is not served: the common base of the
// stand-in app-install and content ads, and their Image asset.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {
    /** Set by destroy(); a destroyed ad no longer reports clicks. */
    boolean destroyed;

    static Image imageOf(Drawable drawable) {
        return drawable != null ? new DrawableImage(drawable) : null;
    }

    static List<Image> imagesOf(Drawable drawable) {
        List<Image> images = new ArrayList<>();
        if (drawable != null) {
            images.add(new DrawableImage(drawable));
        }
        return images;
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }

    private static final class DrawableImage extends Image {
        private final Drawable drawable;

        DrawableImage(Drawable drawable) {
            this.drawable = drawable;
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }
    }
}
