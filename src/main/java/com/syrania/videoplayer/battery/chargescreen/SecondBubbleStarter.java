/*
 * Posted 700 ms after the view-2 bubble starts; starts the current secondBubbleAnimator unless the
 * animation has been stopped.
 */
package com.syrania.videoplayer.battery.chargescreen;

final class SecondBubbleStarter implements Runnable {
	private final ChargingBubbleAnimator owner;

	SecondBubbleStarter(ChargingBubbleAnimator chargingBubbleAnimator) {
		owner = chargingBubbleAnimator;
	}

	@Override
	public final void run() {
		if (!owner.stopped) {
			owner.secondBubbleAnimator.start();
		}
	}
}
