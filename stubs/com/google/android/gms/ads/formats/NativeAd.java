// Stand-in for the Google Mobile Ads SDK's NativeAd, which is not served: the common base of the
// stand-in app-install and content ads, and their Image asset.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAd {
    private final String headline;
    private final String body;
    private final String callToAction;
    private final List<Image> images;
    /** Set by destroy(); a destroyed ad no longer reports clicks. */
    boolean destroyed;

    /** image may be null: the ad then has no image. */
    NativeAd(String headline, String body, String callToAction, Drawable image) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
        this.images = imagesOf(image);
    }

    public String getHeadline() {
        return headline;
    }

    public String getBody() {
        return body;
    }

    public String getCallToAction() {
        return callToAction;
    }

    public List<Image> getImages() {
        return images;
    }

    /** Drops the images; the ad stops reporting clicks. */
    public void destroy() {
        destroyed = true;
        images.clear();
    }

    static Image imageOf(Drawable drawable) {
        return drawable != null ? new DrawableImage(drawable) : null;
    }

    private static List<Image> imagesOf(Drawable drawable) {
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
