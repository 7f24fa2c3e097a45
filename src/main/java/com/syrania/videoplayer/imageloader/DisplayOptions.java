/*
 * Wraps the Universal Image Loader's DisplayImageOptions so callers set options through this
 * package's own types. Each builder method forwards to one library builder call and returns the
 * builder for chaining. build() seals the result into a DisplayOptions, which ImageLoader unwraps
 * before calling the library.
 */
package com.syrania.videoplayer.imageloader;

import android.graphics.Bitmap;

import com.syrania.videoplayer.imageloader.core.FadeInDisplayer;
import com.syrania.videoplayer.imageloader.core.ImageScaleType;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * How an image is loaded, cached and shown; built with ImageOptionsBuilder.
 */
public final class DisplayOptions {
    /**
     * The library options that ImageLoader passes on; package-private, so only this package reads
     * them.
     */
    final DisplayImageOptions options;

    private DisplayOptions(DisplayImageOptions options) {
        this.options = options;
    }

    public static final class ImageOptionsBuilder {
        /**
         * Options never set here keep the library builder's defaults.
         */
        private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

        public ImageOptionsBuilder showImageOnLoading(int imageRes) {
            builder.showImageOnLoading(imageRes);
            return this;
        }

        public ImageOptionsBuilder showImageForEmptyUri(int imageRes) {
            builder.showImageForEmptyUri(imageRes);
            return this;
        }

        public ImageOptionsBuilder showImageOnFail(int imageRes) {
            builder.showImageOnFail(imageRes);
            return this;
        }

        public ImageOptionsBuilder resetViewBeforeLoading(boolean reset) {
            builder.resetViewBeforeLoading(reset);
            return this;
        }

        public ImageOptionsBuilder cacheInMemory(boolean cache) {
            builder.cacheInMemory(cache);
            return this;
        }

        public ImageOptionsBuilder cacheOnDisk(boolean cache) {
            builder.cacheOnDisk(cache);
            return this;
        }

        public ImageOptionsBuilder considerExifParams(boolean consider) {
            builder.considerExifParams(consider);
            return this;
        }

        /**
         * FadeInDisplayer extends the library's fade-in displayer, so it is handed straight to the
         * library builder.
         */
        public ImageOptionsBuilder displayer(FadeInDisplayer displayer) {
            builder.displayer(displayer);
            return this;
        }

        public ImageOptionsBuilder bitmapConfig(Bitmap.Config config) {
            builder.bitmapConfig(config);
            return this;
        }

        public ImageOptionsBuilder imageScaleType(ImageScaleType type) {
            // The scale type is mapped to the library enum by name, e.g. EXACTLY_STRETCHED to the
            // library's EXACTLY_STRETCHED; valueOf throws IllegalArgumentException if a constant
            // here has no library constant of the same name.
            builder.imageScaleType(com.nostra13.universalimageloader.core.assist.ImageScaleType.valueOf(type.name()));
            return this;
        }

        public DisplayOptions build() {
            return new DisplayOptions(builder.build());
        }
    }
}
