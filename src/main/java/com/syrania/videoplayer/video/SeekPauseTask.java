/*
 * Pauses the video again after endGesture briefly restarted a paused video for 300 ms.
 */
package com.syrania.videoplayer.video;

final class SeekPauseTask implements Runnable {
    final PlayControlView playControlView;

    SeekPauseTask(PlayControlView controlView){
        this.playControlView = controlView;
    }

    @Override
    public final void run() {
        playControlView.mVideoView.pause();
    }
}
