package com.syrania.videoplayer.battery.chargescreen;

/**
 * Runs updateClock on the referenced fragment, then refreshes its status.
 */
final class PageRefreshRunnable implements Runnable {
	private final ChargingViewFragment.RefreshTask task;

	PageRefreshRunnable(ChargingViewFragment.RefreshTask refreshTask) {
		task = refreshTask;
	}

	@Override
	public final void run() {
		ChargingViewFragment.updateClock(task.fragmentRef.get());
		task.fragmentRef.get().refreshStatus();
	}
}
