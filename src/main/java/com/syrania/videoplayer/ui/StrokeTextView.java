/*
 * Draws text with a dark outline by keeping a second TextView, built from the same attributes,
 * styled as a one-pixel black stroke and painted beneath this view's own text. That view has no
 * parent, so layout params, measuring, layout and drawing are forwarded to it by hand, and the
 * text is copied across while measuring.
 */
package com.syrania.videoplayer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

public class StrokeTextView  extends TextView{

    /**
     * Set by every constructor before init runs, so it is never null afterwards.
     */
    private TextView outlineTextView = null;

    public StrokeTextView(Context context) {
        super(context);
        outlineTextView = new TextView(context);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        outlineTextView = new TextView(context, attrs);
        init();
    }

    public StrokeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        outlineTextView = new TextView(context, attrs, defStyle);
        init();
    }



    public void init() {
        TextPaint outlinePaint = outlineTextView.getPaint();
        outlinePaint.setStrokeWidth(1);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlineTextView.setTextColor(Color.parseColor("#000000"));
        // Gravity is copied once here; later setGravity calls on this view do not reach the
        // outline.
        outlineTextView.setGravity(getGravity());
    }

    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params) {
        super.setLayoutParams(params);
        outlineTextView.setLayoutParams(params);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec,final  int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        CharSequence text = outlineTextView.getText();
        // The text is synced only during measuring, so the outline catches up with a text change
        // on the next measure pass; postInvalidate then asks for a redraw.
        if (text == null || !text.equals(getText()) ) {
            outlineTextView.setText(getText());
            postInvalidate();
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        outlineTextView.layout(left, top, right, bottom);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        // The outline is drawn first so the filled text from super.onDraw lands on top of it.
        outlineTextView.draw(canvas);
        super.onDraw(canvas);
    }

}
