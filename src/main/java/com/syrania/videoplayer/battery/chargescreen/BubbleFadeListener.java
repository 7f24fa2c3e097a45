/*
 * Attached to a bubble's scale animator: when scaling begins it sets the bubble's alpha to 0.5
 * through a reflected setter, and when scaling ends it ends the bubble's path animator, so the
 * 5300 ms scale stops the 10600 ms path motion halfway.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;

import com.syrania.videoplayer.battery.view.ChargingBubbleView;

import java.lang.reflect.Method;

final class BubbleFadeListener extends AnimatorListenerAdapter {
	private final ChargingBubbleAnimator owner;
	private final Method alphaMethod;
	private final ChargingBubbleView bubble;
	private final ValueAnimator pathAnimator;

	BubbleFadeListener(ChargingBubbleAnimator chargingBubbleAnimator,
                       Method am, ChargingBubbleView bb, ValueAnimator pathAnimator) {
		owner = chargingBubbleAnimator;
		alphaMethod = am;
		bubble = bb;
		this.pathAnimator = pathAnimator;
	}

	@Override
	public final void onAnimationStart(Animator animation) {
		super.onAnimationStart(animation);
		try {
			// Any reflection failure is only printed, so the animation still runs.
			alphaMethod.invoke(bubble, 0.5f);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public final void onAnimationEnd(Animator animation) {
		super.onAnimationEnd(animation);
		pathAnimator.end();
	}
}
