package com.syrania.videoplayer.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.syrania.videoplayer.MainHandler;

/**
 * The "swipe right" hint bar of the charging page: a track whose fill grows from left to right,
 * one step per fillColor(), and starts over when full. The steps run on the shared timer while
 * the view is attached.
 */
public class BatterySlideView extends View {
    private static final int STEPS = 25;
    private static final long STEP_MS = 80;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    // Written on the timer thread, read in onDraw.
    private volatile int step;
    private BatterySlideFillTask fillTask;

    public BatterySlideView(Context context) {
        this(context, null);
    }

    public BatterySlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        trackPaint.setColor(Color.argb(0x40, 0xFF, 0xFF, 0xFF));
        fillPaint.setColor(Color.argb(0xCC, 0xFF, 0xFF, 0xFF));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        fillTask = new BatterySlideFillTask(this);
        MainHandler.getTimer().scheduleAtFixedRate(fillTask, STEP_MS, STEP_MS);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (fillTask != null) {
            fillTask.cancel();
            fillTask = null;
            MainHandler.getTimer().purge();
        }
    }

    /**
     * Advances the fill one step; called by BatterySlideFillTask off the main thread.
     */
    final void fillColor() {
        step = (step + 1) % (STEPS + 1);
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, radius, radius, trackPaint);
        rect.right = getWidth() * step / (float) STEPS;
        canvas.drawRoundRect(rect, radius, radius, fillPaint);
    }
}
