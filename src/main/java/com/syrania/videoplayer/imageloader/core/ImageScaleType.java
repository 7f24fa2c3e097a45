package com.syrania.videoplayer.imageloader.core;

/**
 * How a loaded image is scaled; each type stands for the loader's type of the same name.
 */
public enum ImageScaleType {
    EXACTLY_STRETCHED
}
