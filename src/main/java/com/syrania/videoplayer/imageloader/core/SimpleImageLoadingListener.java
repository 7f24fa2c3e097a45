package com.syrania.videoplayer.imageloader.core;

/**
 * A loading listener whose callbacks do nothing until overridden.
 */
public class SimpleImageLoadingListener extends com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener {
}
