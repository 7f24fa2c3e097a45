package com.syrania.videoplayer.activity;

import android.content.DialogInterface;

import com.syrania.videoplayer.service.MediaScanLauncher;

final class PlayerStopClickListener implements android.content.DialogInterface.OnClickListener {
	final VideoPlayerActivity activity;

	PlayerStopClickListener(VideoPlayerActivity playerActivity) {
		activity = playerActivity;
	}

	public final void onClick(DialogInterface dialoginterface, int i) {
		MediaScanLauncher.startScanPathWithOption(activity, activity.videoPath, true);
		activity.finish();
	}
}
