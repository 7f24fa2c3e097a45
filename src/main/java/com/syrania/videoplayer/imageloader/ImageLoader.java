/*
 * Puts one app-wide instance in front of the Universal Image Loader singleton. init must run once
 * with a Context before any load, since the library throws IllegalStateException when used
 * uninitialized. Every load converts DisplayOptions through optionsOf; a null DisplayOptions
 * reaches the library as null, and the library then uses its configured default options.
 */
package com.syrania.videoplayer.imageloader;

import android.content.Context;
import android.graphics.Bitmap;

import com.syrania.videoplayer.imageloader.core.ImageDownloader;
import com.syrania.videoplayer.imageloader.core.ImageSize;
import com.syrania.videoplayer.imageloader.core.ImageViewAware;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

/**
 * The app's image loader: loads, caches and shows images and video thumbnails.
 */
public final class ImageLoader {
    /**
     * Created eagerly when the class loads, so getInstance needs no locking.
     */
    private static final ImageLoader instance = new ImageLoader();
    private final com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();

    public static ImageLoader getInstance() {
        return instance;
    }

    public void init(Context context) {
        loader.init(new ImageLoaderConfiguration.Builder(context)
                .imageDownloader(new ImageDownloader(context)).build());
    }

    public void displayImage(String uri, ImageViewAware imageAware, DisplayOptions options,
                             ImageLoadingListener listener, ImageLoadingProgressListener progressListener,
                             ImageSize targetSize) {
        // The parameter order differs from the library call: targetSize comes last here but is
        // passed before the listeners.
        loader.displayImage(uri, imageAware, optionsOf(options), targetSize, listener, progressListener);
    }

    public void loadImage(String uri, DisplayOptions options, ImageLoadingListener listener) {
        // Loads asynchronously and hands the bitmap to listener with no view involved, as ChargeAd
        // does for its banner.
        loader.loadImage(uri, optionsOf(options), listener);
    }

    public void loadImage(String uri, ImageSize targetSize, DisplayOptions options, ImageLoadingListener listener) {
        loader.loadImage(uri, targetSize, optionsOf(options), listener);
    }

    /**
     * Loads on the calling thread and returns the bitmap, or null when it cannot be had.
     */
    public Bitmap loadImage(String uri, ImageSize targetSize, DisplayOptions options) {
        return loader.loadImageSync(uri, targetSize, optionsOf(options));
    }

    /**
     * Empties the memory and disk caches.
     */
    public void clearCaches() {
        // Clears the memory cache, then the disk cache; images shown later are fetched or decoded
        // again.
        loader.clearMemoryCache();
        loader.clearDiskCache();
    }

    private static DisplayImageOptions optionsOf(DisplayOptions options) {
        return options == null ? null : options.options;
    }
}
