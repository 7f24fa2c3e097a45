/*
 * Dialog button handler that starts clearing the image loader's caches in the background and,
 * separately, schedules a confirmation toast half a second later.
 */
package com.syrania.videoplayer.activity;

import android.content.DialogInterface;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.imageloader.ImageLoader;

final class ClearThumbnailClickListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	ClearThumbnailClickListener(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	public final void onClick(DialogInterface dialog,
			int which) {
		MainHandler.runInBackground(ImageLoader.getInstance()::clearCaches);
		// The 500 ms wait is a fixed delay on the main handler; nothing here waits for clearCaches
		// to complete before the toast appears.
		MainHandler.getHandler().postDelayed(new ThumbnailClearedToast(this), 500L);
	}
}
