/*
 * When the view-2 bubble animator starts, builds the view-3 bubble animator for the same index,
 * chains ThirdCycleListener onto it and posts its start 700 ms later through SecondBubbleStarter.
 * This bubble scales from 0 to 0.5.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.util.DimenUtils;

import java.lang.reflect.Method;

final class SecondCycleListener extends AnimatorListenerAdapter {
	private final int index;
	private final ChargingBubbleAnimator owner;

	SecondCycleListener(ChargingBubbleAnimator chargingBubbleAnimator, int i) {
		owner = chargingBubbleAnimator;
		index = i;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		// The two control points nearly coincide, at (150, 81) and (150, 79), and the curve ends
		// at (185, 48).
		float startScaleX = DimenUtils.dp2px(owner.context, 4);
		float startScaleY = DimenUtils.dp2px(owner.context, 46);

		float middleScaleX = DimenUtils.dp2px(owner.context, 150);
		float middleScaleY = DimenUtils.dp2px(owner.context, 81);

		float middleScaleX2 = DimenUtils.dp2px(owner.context, 150);
		float middleScaleY2 = DimenUtils.dp2px(owner.context, 79);

		float endScaleX = DimenUtils.dp2px(owner.context, 185);
		float endScaleY = DimenUtils.dp2px(owner.context, 48);

		Method moveMethod = owner.bubbleView3.getSetCoordinateMethod(index);
		Method alphaMethod = owner.bubbleView3.getSetAlphaMethod(index);
		owner.secondBubbleAnimator = owner.createBubbleAnimator(owner.bubbleView3,
				owner.bubbleView3.getScaleProperty(index),
				owner.bubbleView3.getAlphaProperty(index),
				moveMethod, alphaMethod,
				startScaleX, startScaleY, middleScaleX, middleScaleY,
				middleScaleX2, middleScaleY2, endScaleX, endScaleY,
				0, 0.5f);
		// The secondBubbleAnimator field is set before posting, because SecondBubbleStarter reads
		// it only when it runs.
		owner.secondBubbleAnimator.addListener(new ThirdCycleListener(owner, index));
		MainHandler.getHandler().postDelayed(new SecondBubbleStarter(owner), 700);
	}
}
