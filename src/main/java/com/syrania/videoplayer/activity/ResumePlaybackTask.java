/*
 * Runnable, holding a PlayerPreparedListener, that restores a VideoPlayerActivity's playback by
 * seeking to the saved position. It then starts playing, or, if the activity recorded that
 * playback was paused, posts DelayedPauseTask 100 later and sets shouldPlay back to true.
 */
package com.syrania.videoplayer.activity;

import com.syrania.videoplayer.MainHandler;

final class ResumePlaybackTask implements Runnable {
    final PlayerPreparedListener listener;

    ResumePlaybackTask(PlayerPreparedListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        listener.activity.videoController.seekTo(listener.activity.position);
        if (!listener.activity.shouldPlay) {
            // Pause again shortly after seeking
            long delay = 100;
            MainHandler.getHandler().postDelayed(new DelayedPauseTask(this), delay);
            listener.activity.shouldPlay = true;
        } else {
            listener.activity.videoController.start();
        }
    }
}
