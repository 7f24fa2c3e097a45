package com.syrania.videoplayer.activity;

final class KeepPausedTask implements Runnable {
	final VideoPlayerActivity activity;

	KeepPausedTask(VideoPlayerActivity playerActivity) {
		activity = playerActivity;
	}

	public final void run() {
		// Keep the player in sync with a paused progress view
		if (activity.videoController.isPlaying() && activity.playControlView.isPaused()) {
			activity.videoController.pause();
		}
	}
}
