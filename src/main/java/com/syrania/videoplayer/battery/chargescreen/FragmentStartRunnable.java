package com.syrania.videoplayer.battery.chargescreen;

/**
 * Runs updateClock on the referenced fragment, then refreshes its status.
 */
final class FragmentStartRunnable implements Runnable {
	private final ChargingViewFragment.RefreshTask owner;

	FragmentStartRunnable(ChargingViewFragment.RefreshTask refreshTask) {
		owner = refreshTask;
	}

	@Override
	public final void run() {
		ChargingViewFragment.updateClock(owner.fr.get());
		owner.fr.get().refreshStatus();
	}
}
