/*
 * Base for loading animations drawn onto a view's canvas: it keeps the owning view and a bounds
 * rectangle, and subclasses read the bounds size and render in draw.
 */
package com.syrania.videoplayer.ui;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

public abstract class LoadingDrawable {

    private Rect bounds = new Rect();
    protected View view;

    public LoadingDrawable(View v) {
        view = v;
    }

    public final void setBounds(int left, int top, int right, int bottom) {
        this.bounds.set(left, top, right, bottom);
        // Every bounds update runs this hook right after storing, so subclasses can recompute
        // their layout; the default does nothing.
        onBoundsChanged();
    }

    protected void onBoundsChanged() {

    }

    public final int getBoundsWidth() {
        return this.bounds.width();
    }

    public final int getBoundsHeight() {
        return this.bounds.height();
    }

    protected abstract void draw(Canvas canvas);
}
