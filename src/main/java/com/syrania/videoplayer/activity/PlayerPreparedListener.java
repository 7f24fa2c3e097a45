package com.syrania.videoplayer.activity;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.data.SettingsPrefs;
import com.syrania.videoplayer.video.VideoController2;

final class PlayerCompletionListener implements VideoController2.PlaybackListener {
	final VideoPlayerActivity activity;

	PlayerCompletionListener(VideoPlayerActivity playerActivity) {
		activity = playerActivity;
	}

	public final void onPrepared() {
		activity.onPlaybackStarted(activity.position);

		// Restore the saved position when resuming is enabled
		if (activity.position > 0 && 
				SettingsPrefs.getPreference("pref_key_resume_last", Boolean.valueOf(true)).booleanValue()) {
			if (activity.playControlView != null) {
				activity.playControlView.setProgress(activity.position, activity.videoController.getDuration());
			}
			MainHandler.getHandler().postDelayed(new ResumePlaybackTask(this), 100L);
		}
	}
}
