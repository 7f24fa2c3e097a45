package com.syrania.videoplayer.battery.chargescreen;

/**
 * Runs access$4500 on the referenced fragment, then refreshes its status.
 */
final class FragmentStartRunnable implements Runnable {
	private final ChargingViewFragment.RefreshTask owner;

	FragmentStartRunnable(ChargingViewFragment.RefreshTask refreshTask) {
		owner = refreshTask;
	}

	@Override
	public final void run() {
		ChargingViewFragment.access$4500(owner.fragmentRef.get());
		owner.fragmentRef.get().refreshStatus();
	}
}
