/*
 * Handles a dialog's confirm button: hands the player's current video path to MediaScanLauncher
 * with its option set to true, then closes the player screen.
 */
package com.syrania.videoplayer.activity;

import android.content.DialogInterface;

import com.syrania.videoplayer.service.MediaScanLauncher;

final class DeleteVideoClickListener implements DialogInterface.OnClickListener {
	final VideoPlayerActivity activity;

	DeleteVideoClickListener(VideoPlayerActivity playerActivity) {
		activity = playerActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MediaScanLauncher.startScanPathWithOption(activity, activity.videoPath, true);
		activity.finish();
	}
}
