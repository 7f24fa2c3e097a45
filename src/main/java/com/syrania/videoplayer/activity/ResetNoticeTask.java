package com.syrania.videoplayer.activity;

final class SettingsRefreshTask implements Runnable {
	final ClearCacheTask owner;

	SettingsRefreshTask(ClearCacheTask task) {
		owner = task;
	}

	public final void run() {
		owner.owner.activity.showResetNotice();
	}
}
