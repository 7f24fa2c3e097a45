package com.syrania.videoplayer.activity;

final class HomeRefreshTask implements Runnable {
	final HomeHolder owner;

	HomeRefreshTask(HomeHolder holder) {
		owner = holder;
	}

	public final void run() {
		HomeActivity.access$7800(owner.activity);
	}
}
