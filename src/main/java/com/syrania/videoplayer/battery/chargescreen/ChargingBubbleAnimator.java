/*
 * Drives the charging-screen bubbles as a repeating relay over four bubble views. start() runs a
 * cycle animator on view 1, and each stage's start listener builds the next stage's animator on
 * views 2, 3 and 4 and posts its start 700 ms later; the last stage builds a new cycle animator
 * with the next index from 0 to 7. The listeners and Runnables share the stopped flag and the four
 * animator fields and read them when they run.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Path;
import android.view.View;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.battery.view.ChargingBubbleView;
import com.syrania.videoplayer.util.DimenUtils;

import java.lang.reflect.Method;

/**
 * 充电气泡动画
 */
public final class ChargingBubbleAnimator {

	/**
	 * Checked by every posted starter Runnable; stop() sets it before ending animators, so any
	 * chain posts made meanwhile do nothing.
	 */
	boolean stopped;

	/**
	 * Keeps start() from building a second chain while one runs; only stop() clears it.
	 */
	private boolean started;

	Context context;

	/**
	 * Replaced by CycleLoopListener on each lap; CycleStarter starts whatever this holds at the
	 * moment it runs.
	 */
	Animator cycleAnimator;

	Animator firstBubbleAnimator;

	Animator secondBubbleAnimator;

	Animator thirdBubbleAnimator;

	private ChargingBubbleView bubbleView1;

	ChargingBubbleView bubbleView2;

	ChargingBubbleView bubbleView3;

	ChargingBubbleView bubbleView4;

	public ChargingBubbleAnimator(View view) {
		bubbleView1 = view.findViewById(R.id.csp_bubble_view_1);
		bubbleView2 = view.findViewById(R.id.csp_bubble_view_2);
		bubbleView3 = view.findViewById(R.id.csp_bubble_view_3);
		bubbleView4 = view.findViewById(R.id.csp_bubble_view_4);
		context = PlayerApp.getContext();
	}

	/**
	 * 设置各气泡的电量
	 *
	 * @param level 电量
	 */
	public final void setBatteryLevel(int level) {
		bubbleView1.setBatteryLevel(level);
		bubbleView2.setBatteryLevel(level);
		bubbleView3.setBatteryLevel(level);
		bubbleView4.setBatteryLevel(level);
	}

	/**
	 * 开始气泡动画
	 */
	public final void start() {
		if (!started) {
			cycleAnimator = createCycleAnimator(0);
			cycleAnimator.addListener(new CycleStartListener(this));
			cycleAnimator.start();

			stopped = false;
			started = true;
		}
	}

	/**
	 * 创建第一个气泡的动画
	 *
	 * @param bid 气泡序号
	 * @return 动画
	 */
	final Animator createCycleAnimator(int bid) {

		// Despite the Scale names these are the path's start, two control points and end; every
		// bubble path in the chain ends at x 185, and this one at y 48.
		float startScaleX = DimenUtils.dp2px(context, 3);
		float startScaleY = DimenUtils.dp2px(context, 50);

		float middleScaleX1 = DimenUtils.dp2px(context, 22);
		float middleScaleY1 = DimenUtils.dp2px(context, 47);
		float middleScaleX2 = DimenUtils.dp2px(context, 133);
		float middleScaleY2 = DimenUtils.dp2px(context, 2);

		float endScaleX = DimenUtils.dp2px(context, 185);
		float endScaleY = DimenUtils.dp2px(context, 48);

		// The bubble index bid selects which reflected setters and property names the view
		// returns.
		Method moveMethod = bubbleView1.getSetCoordinateMethod(bid);
		Method alphaMethod = bubbleView1.getSetAlphaMethod(bid);

		return createBubbleAnimator(bubbleView1,
				bubbleView1.getScaleProperty(bid),
				bubbleView1.getAlphaProperty(bid),
				moveMethod, alphaMethod,
				startScaleX, startScaleY,
				middleScaleX1, middleScaleY1,
				middleScaleX2, middleScaleY2,
				endScaleX, endScaleY,
				0.00F, 1.00F);
	}

	/**
	 * 创建气泡沿贝塞尔曲线移动、缩放并淡出的动画
	 *
	 * @param bb 气泡视图
	 * @param sp 缩放属性名
	 * @param ap 透明度属性名
	 * @param mm 设置坐标的方法
	 * @param am 设置透明度的方法
	 * @param sx 起点x
	 * @param sy 起点y
	 * @param m1x 第一个控制点x
	 * @param m1y 第一个控制点y
	 * @param m2x 第二个控制点x
	 * @param m2y 第二个控制点y
	 * @param ex 终点x
	 * @param ey 终点y
	 * @param as 未使用
	 * @param ae 缩放结束值
	 * @return 动画
	 */
	final Animator createBubbleAnimator(final ChargingBubbleView bb,
                                        String sp, String ap,
                                        final Method mm, final Method am,
                                        final float sx, final float sy,
                                        final float m1x, final float m1y,
                                        final float m2x, final float m2y,
                                        final float ex, final float ey,
                                        float as, final float ae) {

		Path path = new Path();
		// 移动到start点
		path.moveTo(sx, sy);

		// 定义三次贝塞尔曲线,m1、m2为控制点
		path.cubicTo(m1x, m1y, m2x, m2y, ex, ey);

		// The update listener reads the animated fraction, not these values, so only the 10600 ms
		// duration matters.
		ValueAnimator pathAnimator = ValueAnimator.ofFloat(0, 0.1f);
		pathAnimator.addUpdateListener(new PathUpdateListener(this, path, mm, bb));
		pathAnimator.setDuration(10600);

		ObjectAnimator oa = ObjectAnimator.ofFloat(bb, ap, 0.5f, 0.0f);
		oa.setDuration(576);
		// Fades alpha from 0.5 to 0 between 4733 ms and 5309 ms, just after the 5300 ms scale
		// ends.
		oa.setStartDelay(4733);

		ObjectAnimator os = ObjectAnimator.ofFloat(bb, sp, 0.0f, ae);
		os.setDuration(5300);
		// Its end listener ends pathAnimator at 5300 ms, so the set finishes at about 5309 ms
		// instead of 10600 ms.
		os.addListener(new BubbleFadeListener(this, am, bb, pathAnimator));

		AnimatorSet set = new AnimatorSet();
		set.playTogether(pathAnimator, os, oa);

		return set;
	}

	/**
	 * 停止气泡动画
	 */
	public final void stop() {
		stopped = true;
		if (started) {
			started = false;

			endAndCancel(cycleAnimator);
			endAndCancel(firstBubbleAnimator);
			endAndCancel(secondBubbleAnimator);
			endAndCancel(thirdBubbleAnimator);
		}
	}

	/**
	 * Each call is wrapped on its own, so a failure on one animator does not keep the others from
	 * being ended.
	 */
	private static void endAndCancel(Animator animator) {
		// A field stays null when the chain never reached that stage.
		if (animator != null) {
			try {
				animator.end();
			} catch (Throwable throwable) {
				// do nothing
			}
			try {
				animator.cancel();
			} catch (Throwable throwable) {
				// do nothing
			}
		}
	}

}
