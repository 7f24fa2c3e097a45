/*
 * Forwards framework player info events to the controller's info listener with only the what code.
 * It returns false, meaning unhandled, when no listener is set.
 */
package com.syrania.videoplayer.video;

import android.media.MediaPlayer;

final class FrameworkInfoListener implements MediaPlayer.OnInfoListener {
    final VideoController controller;

    FrameworkInfoListener(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public final boolean onInfo(MediaPlayer mediaPlayer, int what, int extra) {
        return this.controller.infoListener != null ? this.controller.infoListener.onInfo(what) : false;
    }
}
