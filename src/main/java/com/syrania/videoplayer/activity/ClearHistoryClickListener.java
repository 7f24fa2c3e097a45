/*
 * Dialog button handler for the settings screen that passes history clearing to a background task,
 * so the click returns without waiting on storage work.
 */
package com.syrania.videoplayer.activity;

import android.content.DialogInterface;

import com.syrania.videoplayer.MainHandler;

final class ClearHistoryClickListener implements DialogInterface.OnClickListener {
	final SettingsActivity activity;

	ClearHistoryClickListener(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	public final void onClick(DialogInterface dialog, int which) {
		MainHandler.runInBackground(new ClearHistoryTask(this));
	}
}
