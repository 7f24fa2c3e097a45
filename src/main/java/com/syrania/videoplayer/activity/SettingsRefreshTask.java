package com.syrania.videoplayer.activity;

final class SettingsRefreshTask implements Runnable {
	final ClearCacheTask owner;

	SettingsRefreshTask(ClearCacheTask task) {
		owner = task;
	}

	public final void run() {
		SettingsActivity.access$5000(owner.owner.activity);
	}
}
