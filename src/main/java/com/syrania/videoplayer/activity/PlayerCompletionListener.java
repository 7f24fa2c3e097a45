package com.syrania.videoplayer.activity;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.data.SettingsPrefs;
import com.syrania.videoplayer.video.VideoController2;

final class PlayerCompletionListener implements VideoController2.PlaybackListener {
	final VideoPlayerActivity activity;

	PlayerCompletionListener(VideoPlayerActivity playerActivity) {
		activity = playerActivity;
	}

	public final void onReady() {
		activity.onPlayerReady();

		// Restore the saved position when resuming is enabled
		if (activity.savedPosition > 0 && 
				SettingsPrefs.getPreference("pref_key_resume_last", Boolean.valueOf(true)).booleanValue()) {
			if (activity.playbackProgress != null) {
				activity.playbackProgress.setProgress(activity.savedPosition, activity.videoController.getDuration());
			}
			MainHandler.getHandler().postDelayed(new ResumePositionTask(this), 100L);
		}
	}
}
