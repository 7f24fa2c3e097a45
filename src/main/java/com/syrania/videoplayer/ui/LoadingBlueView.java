/*
 * A LoadingView whose only change is returning the primary colour resource from getColorId; its
 * three constructors pass straight through.
 */
package com.syrania.videoplayer.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.syrania.videoplayer.R;

public class LoadingBlueView extends LoadingView {
    public LoadingBlueView(Context context) {
        super(context);
    }

    public LoadingBlueView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingBlueView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected int getColorId() {
        return R.color.colorPrimary;
    }
}
