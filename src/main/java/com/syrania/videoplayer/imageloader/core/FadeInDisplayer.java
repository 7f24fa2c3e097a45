package com.syrania.videoplayer.imageloader.core;

/**
 * Fades a loaded image in over the given time in ms.
 */
public class FadeInDisplayer extends com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer {
    public FadeInDisplayer(int durationMillis) {
        super(durationMillis);
    }
}
