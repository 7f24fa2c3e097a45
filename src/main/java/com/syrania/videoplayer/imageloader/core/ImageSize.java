package com.syrania.videoplayer.imageloader.core;

/**
 * The size that an image is decoded to.
 */
public class ImageSize extends com.nostra13.universalimageloader.core.assist.ImageSize {
    public ImageSize(int width, int height) {
        super(width, height);
    }
}
