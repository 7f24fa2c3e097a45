/*
 * Draws eight white, anti-aliased bubbles whose position, scale and alpha are set one setter at a
 * time. Each setter stores its value and calls invalidate, so onDraw repaints all eight. Callers
 * find those setters by name: getSetCoordinateMethod and getSetAlphaMethod return reflected
 * Methods, and getScaleProperty and getAlphaProperty return names, all built from a 0-based group
 * index. setBatteryLevel sets the horizontal limit past which drawBubble fades bubbles out, so it
 * should be called before the bubbles are expected to show.
 */
package com.syrania.videoplayer.battery.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.syrania.videoplayer.util.DimenUtils;

import java.lang.reflect.Method;

/**
 * 通知栏充电动画的气泡
 * <p>************************此类由反射调用，改动需谨慎，不正当的改动将导致动画无法正常运行*************************</p>
 */
public class ChargingBubbleView extends View {
    private static final String TAG = "ChargingBubbleView";
    /**
     * Full opacity on Paint's 0–255 scale. drawBubble multiplies it by the bubble's alpha
     * fraction, so 0.5 gives 127.
     */
    private static final int ALPHA = 255;
    /**
     * Matches the eight g1–g8 groups; valid indexes for the lookup methods run from 0 to MAX_GROUP
     * - 1.
     */
    public static final int MAX_GROUP = 8;
    private Paint g1Paint;
    private Paint g2Paint;
    private Paint g3Paint;
    private Paint g4Paint;
    private Paint g5Paint;
    private Paint g6Paint;
    private Paint g7Paint;
    private Paint g8Paint;

    private float g1X, g2X, g3X, g4X, g5X, g6X, g7X, g8X;
    private float g1Y, g2Y, g3Y, g4Y, g5Y, g6Y, g7Y, g8Y;
    /**
     * Alpha fractions start at 0.5 while scales start at 0, so a bubble is drawn with zero radius
     * until its scale setter runs.
     */
    private float g1Alpha = 0.5f, g2Alpha = 0.5f, g3Alpha = 0.5f, g4Alpha = 0.5f, g5Alpha = 0.5f, g6Alpha = 0.5f, g7Alpha = 0.5f, g8Alpha = 0.5f;
    private float g1Scale, g2Scale, g3Scale, g4Scale, g5Scale, g6Scale, g7Scale, g8Scale;
    private static int sRadius;//气泡的半径
    private static int sAlphaLength;//渐变透明区间，（线性渐变）

    private static int sMaxWidth;//最大的显示范围， （通知栏充电动画的宽度）
    private float bubbleLength;//气泡所在的水平位置（电量）

    public ChargingBubbleView(Context context) {
        this(context, null);
    }

    public ChargingBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        g1Paint = new Paint();
        g2Paint = new Paint();
        g3Paint = new Paint();
        g4Paint = new Paint();
        g5Paint = new Paint();
        g6Paint = new Paint();
        g7Paint = new Paint();
        g8Paint = new Paint();
        initPaint(g1Paint);
        initPaint(g2Paint);
        initPaint(g3Paint);
        initPaint(g4Paint);
        initPaint(g5Paint);
        initPaint(g6Paint);
        initPaint(g7Paint);
        initPaint(g8Paint);
        // These sizes are static, so each construction overwrites them for every instance, using
        // the latest context's density.
        sRadius = DimenUtils.dp2px(context, 17f);
        sAlphaLength = DimenUtils.dp2px(context, 20f);
        sMaxWidth = DimenUtils.dp2px(context, 124f);
    }

    private void initPaint(Paint paint) {
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBubble(canvas, g1Paint, g1Alpha, g1X, g1Y, g1Scale);
        drawBubble(canvas, g2Paint, g2Alpha, g2X, g2Y, g2Scale);
        drawBubble(canvas, g3Paint, g3Alpha, g3X, g3Y, g3Scale);
        drawBubble(canvas, g4Paint, g4Alpha, g4X, g4Y, g4Scale);
        drawBubble(canvas, g5Paint, g5Alpha, g5X, g5Y, g5Scale);
        drawBubble(canvas, g6Paint, g6Alpha, g6X, g6Y, g6Scale);
        drawBubble(canvas, g7Paint, g7Alpha, g7X, g7Y, g7Scale);
        drawBubble(canvas, g8Paint, g8Alpha, g8X, g8Y, g8Scale);
    }

    /**
     * circleF scales sRadius, and alphaF is the bubble's own alpha before the edge fade. A bubble
     * is drawn only when its final alpha is above 0.
     */
    private void drawBubble(Canvas canvas, Paint paint, float alphaF, float x, float y, float circleF) {
        // Worked example at density 2: sRadius 34, sAlphaLength 40, sMaxWidth 248. At 50% battery
        // bubbleLength is 124, so fading starts once rightX passes 84. At rightX 104, fadeAlpha is
        // (124 - 104) / 40 = 0.5.
        final float rightX = x + sRadius * circleF;
        // fade out bubbles close to the battery level edge, never raising the given alpha
        if (alphaF > 0 && rightX > bubbleLength - sAlphaLength) {
            // Before setBatteryLevel runs, bubbleLength is 0, so any bubble whose right edge lies
            // past -sAlphaLength gets a negative fade, is clamped to 0 and is not drawn.
            float fadeAlpha = (bubbleLength - rightX) / sAlphaLength;
            if (fadeAlpha < 0) {
                fadeAlpha = 0;
            }
            // Keeps the smaller of the two values, so the fade can lower the bubble's alpha but
            // never raise it.
            if (!(fadeAlpha > alphaF)) {
                alphaF = fadeAlpha;
            }
        }

        if (alphaF > 0) {
            paint.setAlpha((int) (ALPHA * alphaF));
            canvas.drawCircle(x, y, sRadius * circleF, paint);
        }
    }

    /**
     * Maps 0–100 onto 0..sMaxWidth; for example, 75 at sMaxWidth 248 gives 186. There is no
     * invalidate here, so the new limit appears on the next redraw that another setter triggers.
     * Values above 100 put the limit past sMaxWidth.
     */
    public void setBatteryLevel(int batteryLevel) {
        bubbleLength = (batteryLevel / 100f) * sMaxWidth;
    }

    /**
     * The lookup methods below build these setter names from the index, so renaming any
     * setG…Alpha, setG…Scale or setG…Coordinate breaks the lookup without a compile error.
     */
    public void setG1Alpha(float value) {
        g1Alpha = value;
        invalidate();
    }

    public void setG2Alpha(float value) {
        g2Alpha = value;
        invalidate();
    }

    public void setG3Alpha(float value) {
        g3Alpha = value;
        invalidate();
    }

    public void setG4Alpha(float value) {
        g4Alpha = value;
        invalidate();
    }

    public void setG5Alpha(float value) {
        g5Alpha = value;
        invalidate();
    }

    public void setG6Alpha(float value) {
        g6Alpha = value;
        invalidate();
    }

    public void setG7Alpha(float value) {
        g7Alpha = value;
        invalidate();
    }

    public void setG8Alpha(float value) {
        g8Alpha = value;
        invalidate();
    }

    public void setG1Scale(float value) {
        g1Scale = value;
        invalidate();
    }

    public void setG2Scale(float value) {
        g2Scale = value;
        invalidate();
    }

    public void setG3Scale(float value) {
        g3Scale = value;
        invalidate();
    }

    public void setG4Scale(float value) {
        g4Scale = value;
        invalidate();
    }

    public void setG5Scale(float value) {
        g5Scale = value;
        invalidate();
    }

    public void setG6Scale(float value) {
        g6Scale = value;
        invalidate();
    }

    public void setG7Scale(float value) {
        g7Scale = value;
        invalidate();
    }

    public void setG8Scale(float value) {
        g8Scale = value;
        invalidate();
    }

    public void setG1Coordinate(float x, float y) {
        g1X = x;
        g1Y = y;
        invalidate();
    }

    public void setG2Coordinate(float x, float y) {
        g2X = x;
        g2Y = y;
        invalidate();
    }

    public void setG3Coordinate(float x, float y) {
        g3X = x;
        g3Y = y;
        invalidate();
    }

    public void setG4Coordinate(float x, float y) {
        g4X = x;
        g4Y = y;
        invalidate();
    }

    public void setG5Coordinate(float x, float y) {
        g5X = x;
        g5Y = y;
        invalidate();
    }

    public void setG6Coordinate(float x, float y) {
        g6X = x;
        g6Y = y;
        invalidate();
    }

    public void setG7Coordinate(float x, float y) {
        g7X = x;
        g7Y = y;
        invalidate();
    }

    public void setG8Coordinate(float x, float y) {
        g8X = x;
        g8Y = y;
        invalidate();
    }

    /**
     * groupIndex is 0-based, so 0 finds setG1Coordinate(float, float). An index outside 0..7
     * builds a name with no matching public method; the exception is printed and null is returned,
     * so callers must check for null.
     */
    public Method getSetCoordinateMethod(int groupIndex) {
        String methodName = "setG" + (groupIndex + 1) + "Coordinate";
        Method method = null;
        try {
            method = this.getClass().getMethod(methodName, float.class, float.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * Follows the same 0-based rule as getSetCoordinateMethod, looking up the one-float setG…Alpha
     * setter and returning null when the index is out of range.
     */
    public Method getSetAlphaMethod(int groupIndex) {
        String methodName = "setG" + (groupIndex + 1) + "Alpha";
        Method method = null;
        try {
            method = this.getClass().getMethod(methodName, float.class);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        return method;
    }

    /**
     * Returns a name only, with no check: index 2 gives "g3Scale". The matching setter exists only
     * for indexes 0 to 7.
     */
    public String getScaleProperty(int groupIndex) {
        return "g" + (groupIndex + 1) + "Scale";
    }

    /**
     * Uses the same naming as getScaleProperty; for example, index 0 gives "g1Alpha".
     */
    public String getAlphaProperty(int groupIndex) {
        return "g" + (groupIndex + 1) + "Alpha";
    }


}
