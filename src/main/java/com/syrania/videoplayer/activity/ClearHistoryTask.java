/*
 * Background job that clears stored history and playback state, then posts a confirmation toast to
 * the settings activity's UI thread, where toasts must be shown.
 */
package com.syrania.videoplayer.activity;

import com.syrania.videoplayer.data.VideoManager;

final class ClearHistoryTask implements Runnable {
	final ClearHistoryClickListener owner;

	ClearHistoryTask(ClearHistoryClickListener listener) {
		owner = listener;
	}

	public final void run() {
		VideoManager.clearHistory();
		VideoManager.resetPlayback();
		owner.activity.runOnUiThread(new HistoryClearedToast(this));
	}
}
