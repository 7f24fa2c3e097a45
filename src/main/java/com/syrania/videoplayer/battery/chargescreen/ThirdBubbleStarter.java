/*
 * Posted 700 ms after the view-3 bubble starts; starts the current thirdBubbleAnimator unless the
 * animation has been stopped.
 */
package com.syrania.videoplayer.battery.chargescreen;

final class ThirdBubbleStarter implements Runnable {
	private final ChargingBubbleAnimator owner;

	ThirdBubbleStarter(ChargingBubbleAnimator chargingBubbleAnimator) {
		owner = chargingBubbleAnimator;
	}

	@Override
	public final void run() {
		if (!owner.stopped) {
			owner.thirdBubbleAnimator.start();
		}
	}
}
