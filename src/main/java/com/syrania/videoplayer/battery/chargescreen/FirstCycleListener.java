/*
 * On every lap after the first, when the view-1 cycle animator starts, builds the view-2 bubble
 * animator for this lap's index, chains SecondCycleListener with the same index and posts its
 * start 700 ms later. The bubble scales from 0 to 0.3.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.util.DimenUtils;

import java.lang.reflect.Method;

final class FirstCycleListener extends AnimatorListenerAdapter {
	private final int index;
	private final ChargingBubbleAnimator owner;

	FirstCycleListener(ChargingBubbleAnimator chargingBubbleAnimator, int i) {
		owner = chargingBubbleAnimator;
		// Used as given, unlike CycleLoopListener, since the increment already happened there.
		index = i;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);

		// Start, two control points and end of the view-2 curve, identical to the first lap's in
		// CycleStartListener.
		float startScaleX = DimenUtils.dp2px(owner.context, 5);
		float startScaleY = DimenUtils.dp2px(owner.context, 52);

		float middleScaleX = DimenUtils.dp2px(owner.context, 55);
		float middleScaleY = DimenUtils.dp2px(owner.context, 17);

		float middleScaleX2 = DimenUtils.dp2px(owner.context, 152);
		float middleScaleY2 = DimenUtils.dp2px(owner.context, 91);

		float endScaleX = DimenUtils.dp2px(owner.context, 185);
		float endScaleY = DimenUtils.dp2px(owner.context, 48);

		Method moveMethod = owner.bubbleView2.getSetCoordinateMethod(index);
		Method alphaMethod = owner.bubbleView2.getSetAlphaMethod(index);
		owner.firstBubbleAnimator = owner.createBubbleAnimator(owner.bubbleView2,
				owner.bubbleView2.getScaleProperty(index),
				owner.bubbleView2.getAlphaProperty(index),
				moveMethod, alphaMethod,
				startScaleX, startScaleY, middleScaleX, middleScaleY,
				middleScaleX2, middleScaleY2, endScaleX, endScaleY,
				0, 0.3f);
		// Passing index on keeps views 2, 3 and 4 on the same index as view 1 within one lap.
		owner.firstBubbleAnimator.addListener(new SecondCycleListener(owner, index));
		MainHandler.getHandler().postDelayed(new FirstBubbleStarter(owner), 700);
	}
}
