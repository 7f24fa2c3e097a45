/*
 * Runnable queued by VideoPlayerActivity.savePlaybackPosition that saves a video's resume point
 * through VideoManager.saveProgress. Its values are fixed at construction, so later changes in the
 * activity do not change what gets written.
 */
package com.syrania.videoplayer.activity;

import com.syrania.videoplayer.data.VideoManager;

final class SavePlaybackPositionTask implements Runnable {
    final VideoPlayerActivity activity;
    final String path;
    final int position;
    final int duration;

    SavePlaybackPositionTask(VideoPlayerActivity activity, String path, int position, int duration) {
        this.activity = activity;
        this.path = path;
        this.position = position;
        this.duration = duration;
    }

    @Override
    public final void run() {
        VideoManager.saveProgress(path, position, duration);
    }
}
