/*
 * Draws a stroked loading arc inside a square centred in the bounds. Each draw call advances the
 * angle, so the arc only moves while draw keeps being called.
 */
package com.syrania.videoplayer.ui;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

import com.syrania.videoplayer.R;

public final class ArcLoadingDrawable extends LoadingDrawable {
    private Paint paint;
    /**
     * Degrees, from 0 to 360, stepped by 4 on every draw.
     */
    private int angle;
    private Rect arcBounds;
    private int size;
    private Resources resources;

    ArcLoadingDrawable(View v) {
        super(v);
        this.resources = v.getResources();
        this.size = this.resources.getDimensionPixelSize(R.dimen.loading_size);
        this.arcBounds = new Rect();
        int stroke = this.resources.getDimensionPixelSize(R.dimen.loading_stroke);
        this.paint = new Paint();
        this.paint.setAntiAlias(true);
        this.paint.setColor(this.resources.getColor(R.color.white));
        this.paint.setStyle(Paint.Style.STROKE);
        this.paint.setStrokeWidth(stroke);
    }

    @Override
    protected final void onBoundsChanged() {
        super.onBoundsChanged();
        int bWidth = this.getBoundsWidth();
        int bHeight = this.getBoundsHeight();
        // Only the width caps the size, and the cap stays, so later wider bounds keep the smaller
        // size; e.g. bounds 100 by 200 with size 48 give left 26 and top 76.
        if (this.size > bWidth) {
            this.size = bWidth;
        }

        int left = (bWidth - this.size) / 2;
        int top = (bHeight - this.size) / 2;
        this.arcBounds.set(left, top, left + this.size, top + this.size);
    }

    public final void setColor(int color) {
        this.paint.setColor(color);
    }

    @Override
    protected final void draw(Canvas canvas) {
        float x = (float) this.arcBounds.centerX();
        float y = (float) this.arcBounds.centerY();
        int startAngle = this.angle;
        int sweepAngle = this.angle;
        // the arc grows up to 180 degrees, then shrinks again
        if (sweepAngle > 180) {
            // The sweep runs from 0 up to 360 and back: angle 90 gives 180, 180 gives 360, 270
            // gives 180, 360 gives 0.
            sweepAngle = 360 - (sweepAngle - 180) * 2;
        } else {
            sweepAngle = this.angle * 2;
        }

        // The canvas is rotated by startAngle about the arc centre, and drawArc starts at
        // startAngle as well, so the drawn start sits at twice the angle.
        canvas.rotate((float) startAngle, x, y);
        RectF rect = new RectF((float) this.arcBounds.left, (float) this.arcBounds.top, (float) this.arcBounds.right, (float) this.arcBounds.bottom);
        canvas.drawArc(rect, startAngle, sweepAngle, false, this.paint);
        this.angle += 4;
        // Angle 360 is still drawn once; the next step, 364, resets it to 0.
        if (this.angle > 360) {
            this.angle = 0;
        }

        canvas.restore();
    }
}
