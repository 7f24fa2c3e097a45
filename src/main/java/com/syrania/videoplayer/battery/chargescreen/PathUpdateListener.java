/*
 * Moves a bubble along its Bézier path as the path animator advances, placing it at the point that
 * lies a given fraction of the path length along and passing those coordinates to the bubble
 * through a reflected setter.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.animation.ValueAnimator;
import android.graphics.Path;
import android.graphics.PathMeasure;

import com.syrania.videoplayer.battery.view.ChargingBubbleView;

import java.lang.reflect.Method;

final class PathUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	private final ChargingBubbleAnimator owner;
	private final Path path;
	private final Method moveMethod;
	private final ChargingBubbleView bubble;
	private float[] position;

	PathUpdateListener(ChargingBubbleAnimator chargingBubbleAnimator,
                       Path path, Method mm, ChargingBubbleView bb) {
		owner = chargingBubbleAnimator;
		this.path = path;
		moveMethod = mm;
		bubble = bb;
		position = new float[2];
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animator) {
		float value = animator.getAnimatedFraction();
		// Fractions past 0.5 are ignored, so the bubble stays where it was when the scale animator
		// ended this 10600 ms animator at 5300 ms, fraction 0.5.
		if (value > 0.5f) {
			return;
		}
		// forceClosed is true, so the measured length includes the straight closing segment back
		// to the start.
		PathMeasure measure = new PathMeasure(path, true);
		float pos = (float) (measure.getLength() * (value));
		measure.getPosTan(pos, position, null);
		try {
			moveMethod.invoke(bubble, position[0], position[1]);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
