/*
 * Handles only the first lap: when the view-1 cycle animator started by start() begins, it builds
 * the view-2 bubble animator for index 0, chains SecondCycleListener onto it and posts its start
 * 700 ms later. Later laps use FirstCycleListener, which builds the same animator for their own
 * index.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.util.DimenUtils;

import java.lang.reflect.Method;

final class CycleStartListener extends AnimatorListenerAdapter {
	private final ChargingBubbleAnimator owner;

	CycleStartListener(ChargingBubbleAnimator chargingBubbleAnimator) {
		owner = chargingBubbleAnimator;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);

		// Path points for the view-2 bubble, the same as in FirstCycleListener; the curve ends at
		// (185, 48) and the bubble scales to 0.3.
		float startScaleX = DimenUtils.dp2px(owner.context, 5);
		float startScaleY = DimenUtils.dp2px(owner.context, 52);

		float middleScaleX = DimenUtils.dp2px(owner.context, 55);
		float middleScaleY = DimenUtils.dp2px(owner.context, 17);

		float middleScaleX2 = DimenUtils.dp2px(owner.context, 152);
		float middleScaleY2 = DimenUtils.dp2px(owner.context, 91);

		float endScaleX = DimenUtils.dp2px(owner.context, 185);
		float endScaleY = DimenUtils.dp2px(owner.context, 48);

		Method moveMethod = owner.bubbleView2.getSetCoordinateMethod(0);
		Method alphaMethod = owner.bubbleView2.getSetAlphaMethod(0);
		owner.firstBubbleAnimator = owner.createBubbleAnimator(owner.bubbleView2,
				owner.bubbleView2.getScaleProperty(0),
				owner.bubbleView2.getAlphaProperty(0),
				moveMethod, alphaMethod,
				startScaleX, startScaleY, middleScaleX, middleScaleY,
				middleScaleX2, middleScaleY2, endScaleX, endScaleY,
				0, 0.3f);
		// The firstBubbleAnimator field is written before the post, because FirstBubbleStarter
		// reads the field only when it runs.
		owner.firstBubbleAnimator.addListener(new SecondCycleListener(owner, 0));
		MainHandler.getHandler().postDelayed(new FirstBubbleStarter(owner), 700);
	}
}
