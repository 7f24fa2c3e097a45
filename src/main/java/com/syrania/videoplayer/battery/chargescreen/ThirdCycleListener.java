/*
 * When the view-3 bubble animator starts, builds the view-4 bubble animator for the same index and
 * posts its start 700 ms later. Its start listener, CycleLoopListener, builds the next lap's
 * view-1 cycle animator, so this is the last stage before the loop repeats.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.util.DimenUtils;

import java.lang.reflect.Method;

final class ThirdCycleListener extends AnimatorListenerAdapter {
	private final int index;
	private final ChargingBubbleAnimator owner;

	ThirdCycleListener(ChargingBubbleAnimator chargingBubbleAnimator, int i) {
		owner = chargingBubbleAnimator;
		index = i;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		float startScaleX = DimenUtils.dp2px(owner.context, 5);
		float startScaleY = DimenUtils.dp2px(owner.context, 52);

		float middleScaleX = DimenUtils.dp2px(owner.context, 107);
		float middleScaleY = DimenUtils.dp2px(owner.context, 7);

		float middleScaleX2 = DimenUtils.dp2px(owner.context, 160);
		float middleScaleY2 = DimenUtils.dp2px(owner.context, 11);

		// Unlike the other bubbles, this curve ends at (185, 68) rather than (185, 48), and the
		// bubble scales to 0.8.
		float endScaleX = DimenUtils.dp2px(owner.context, 185);
		float endScaleY = DimenUtils.dp2px(owner.context, 68);

		Method moveMethod = owner.bubbleView4.getSetCoordinateMethod(index);
		Method alphaMethod = owner.bubbleView4.getSetAlphaMethod(index);
		owner.thirdBubbleAnimator = owner.createBubbleAnimator(owner.bubbleView4,
				owner.bubbleView4.getScaleProperty(index),
				owner.bubbleView4.getAlphaProperty(index),
				moveMethod, alphaMethod,
				startScaleX, startScaleY, middleScaleX, middleScaleY,
				middleScaleX2, middleScaleY2, endScaleX, endScaleY,
				0, 0.8f);
		// CycleLoopListener adds one to this index, so the next lap runs with index + 1.
		owner.thirdBubbleAnimator.addListener(new CycleLoopListener(owner, index));
		MainHandler.getHandler().postDelayed(new ThirdBubbleStarter(owner), 700);
	}
}
