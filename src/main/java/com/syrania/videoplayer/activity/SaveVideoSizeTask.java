/*
 * Runnable queued by VideoPlayerActivity.fetchVideoSizeIfUnknown. When it runs, it reads the
 * decoded width and height from the activity's video controller; if both are positive, it stores
 * them on the LocalVideo and through VideoManager.updateVideoSize.
 */
package com.syrania.videoplayer.activity;

import com.syrania.videoplayer.data.VideoManager;
import com.syrania.videoplayer.info.LocalVideo;
import com.syrania.videoplayer.util.LogUtil;

final class SaveVideoSizeTask implements Runnable {
    final VideoPlayerActivity activity;
    final LocalVideo video;

    SaveVideoSizeTask(VideoPlayerActivity activity, LocalVideo video) {
        this.activity = activity;
        this.video = video;
    }

    @Override
    public final void run() {
        int width = activity.videoController.getVideoWidth();
        int height = activity.videoController.getVideoHeight();
        LogUtil.info("VideoPlayerActivity", "onPrepared, width: %d, height: %d", width, height);
        // A zero or negative dimension is only logged, and nothing is stored.
        if (width > 0 && height > 0) {
            video.width = width;
            video.height = height;
            VideoManager.updateVideoSize(activity.videoPath, width, height);
        }
    }
}
