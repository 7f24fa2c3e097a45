package com.syrania.videoplayer.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import com.syrania.videoplayer.R;

/**
 * A spinning arc (ArcLoadingDrawable) shown while something loads; it redraws itself every frame
 * while it is drawn. Subclasses pick the colour through getColorId().
 */
public class LoadingView extends View {
    private ArcLoadingDrawable arc;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        arc = new ArcLoadingDrawable(this);
        arc.setColor(getResources().getColor(getColorId()));
    }

    /**
     * Returns the colour resource id of the arc. Called from the constructor.
     */
    protected int getColorId() {
        return R.color.white;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        arc.setBounds(0, 0, w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The arc rotates the canvas and restores it at the end of its draw.
        canvas.save();
        arc.draw(canvas);
        postInvalidateOnAnimation();
    }
}
