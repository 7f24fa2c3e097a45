/*
 * Posted 700 ms after a cycle animator starts; starts the current firstBubbleAnimator unless the
 * animation has been stopped.
 */
package com.syrania.videoplayer.battery.chargescreen;

final class FirstBubbleStarter implements Runnable {
	private final ChargingBubbleAnimator owner;

	FirstBubbleStarter(ChargingBubbleAnimator chargingBubbleAnimator) {
		owner = chargingBubbleAnimator;
	}

	@Override
	public final void run() {
		if (!owner.stopped) {
			owner.firstBubbleAnimator.start();
		}
	}
}
