package com.syrania.videoplayer.event;

/**
 * Posted when the video list must change: justNotify redraws the rows, otherwise the library is
 * queried again.
 */
public final class ContentEvent {
    public final boolean justNotify;

    public ContentEvent() {
        this(false);
    }

    public ContentEvent(boolean justNotify) {
        this.justNotify = justNotify;
    }
}
