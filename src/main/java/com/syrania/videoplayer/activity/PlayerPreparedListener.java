/*
 * Reacts to the video being prepared: tells the activity that playback started at its saved
 * position; when that position is positive and resume-last is on, which is the default, it moves
 * the progress bar there and posts ResumePlaybackTask 100 ms later.
 */
package com.syrania.videoplayer.activity;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.data.SettingsPrefs;
import com.syrania.videoplayer.video.VideoController;

final class PlayerPreparedListener implements VideoController.PreparedListener {
	final VideoPlayerActivity activity;

	PlayerPreparedListener(VideoPlayerActivity playerActivity) {
		activity = playerActivity;
	}

	public final void onPrepared() {
		activity.onPlaybackStarted(activity.position);

		// Restore the saved position when resuming is enabled
		if (activity.position > 0 && 
				SettingsPrefs.getPreference("pref_key_resume_last", true)) {
			// Only set when the control view exists; the posted task runs either way.
			if (activity.playControlView != null) {
				activity.playControlView.setProgress(activity.position, activity.videoController.getDuration());
			}
			MainHandler.getHandler().postDelayed(new ResumePlaybackTask(this), 100L);
		}
	}
}
