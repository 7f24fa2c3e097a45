/*
 * On the start of the view-4 bubble animator, builds the next lap's cycle animator with the next
 * index and posts its start 700 ms later, closing the loop.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.syrania.videoplayer.MainHandler;

final class CycleLoopListener extends AnimatorListenerAdapter {
	private final int index;
	private final ChargingBubbleAnimator owner;

	CycleLoopListener(ChargingBubbleAnimator chargingBubbleAnimator, int i) {
		owner = chargingBubbleAnimator;
		index = i + 1;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		// 序号到8后从0重新开始
		int newIndex = index >= 8 ? 0 : index;
		owner.cycleAnimator = owner.createCycleAnimator(newIndex);
		owner.cycleAnimator.addListener(new FirstCycleListener(owner, newIndex));
		MainHandler.getHandler().postDelayed(new CycleStarter(owner), 700);
	}
}
