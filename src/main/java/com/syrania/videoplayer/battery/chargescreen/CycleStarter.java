/*
 * Posted 700 ms after the view-4 bubble starts; starts the cycle animator then held in the field
 * unless stop() has run.
 */
package com.syrania.videoplayer.battery.chargescreen;

final class CycleStarter implements Runnable {
	private final ChargingBubbleAnimator owner;

	CycleStarter(ChargingBubbleAnimator chargingBubbleAnimator) {
		owner = chargingBubbleAnimator;
	}

	@Override
	public final void run() {
		if (!owner.stopped) {
			owner.cycleAnimator.start();
		}
	}
}
