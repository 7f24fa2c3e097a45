/*
 * Runnable posted by ResumePlaybackTask that pauses the player activity's video controller, which
 * it reaches through the parent task's listener.
 */
package com.syrania.videoplayer.activity;

final class DelayedPauseTask implements Runnable {
    final ResumePlaybackTask parentTask;

    DelayedPauseTask(ResumePlaybackTask parentTask) {
        this.parentTask = parentTask;
    }

    @Override
    public final void run() {
        parentTask.listener.activity.videoController.pause();
    }
}
