/*
 * Pauses the video again after onStopTrackingTouch briefly restarted a paused video for 100 ms.
 */
package com.syrania.videoplayer.video;

final class ScrubPauseTask implements Runnable {
    final PlayControlView playControlView;

    ScrubPauseTask(PlayControlView controlView){
        this.playControlView = controlView;
    }

    @Override
    public final void run() {
        playControlView.mVideoView.pause();
    }
}
