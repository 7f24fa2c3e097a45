/*
 * ImageView that ignores the height it is given and sets its height from the measured width,
 * keeping a 304:159 ratio.
 */
package com.syrania.videoplayer.ad.business;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ImageAdView extends ImageView {
    private static final int width = 304;
    private static final int height = 159;

    public ImageAdView(Context context) {
        this(context, null);
    }

    public ImageAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Integer arithmetic comes first: a width of 300 gives 300*159 = 47700, divided by 304
        // gives 156, and adding 0.5f then truncating still gives 156.
        int h = (int) ((w * height / width) + 0.5f);
        // EXACTLY fixes the computed height regardless of the parent's height constraint.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec);
    }
}
