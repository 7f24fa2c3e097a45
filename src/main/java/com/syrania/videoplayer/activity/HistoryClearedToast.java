/*
 * Runnable posted to the UI thread that shows the history-cleared toast, reaching the settings
 * activity through its task and then its listener.
 */
package com.syrania.videoplayer.activity;

import android.widget.Toast;

import com.syrania.videoplayer.R;

final class HistoryClearedToast implements Runnable {
	final ClearHistoryTask owner;

	HistoryClearedToast(ClearHistoryTask task) {
		owner = task;
	}

	public final void run() {
		Toast.makeText(owner.owner.activity, R.string.cfg_message_history_cleared, Toast.LENGTH_SHORT).show();
	}
}
