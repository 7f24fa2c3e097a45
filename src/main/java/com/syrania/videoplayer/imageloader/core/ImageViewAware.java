package com.syrania.videoplayer.imageloader.core;

import android.widget.ImageView;

/**
 * An image view that the loader displays into.
 */
public class ImageViewAware extends com.nostra13.universalimageloader.core.imageaware.ImageViewAware {
    public ImageViewAware(ImageView imageView) {
        super(imageView);
    }
}
