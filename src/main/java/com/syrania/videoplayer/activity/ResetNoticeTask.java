/*
 * Runs on the UI thread after the reset and shows the settings screen's notice.
 */
package com.syrania.videoplayer.activity;

final class ResetNoticeTask implements Runnable {
	final ResetSettingsTask owner;

	ResetNoticeTask(ResetSettingsTask task) {
		owner = task;
	}

	public final void run() {
		owner.owner.activity.showResetNotice();
	}
}
