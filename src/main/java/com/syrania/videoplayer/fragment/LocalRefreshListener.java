/*
 * Handles the swipe-down gesture by starting a media scan through the fragment; the gesture itself
 * has already shown the spinner.
 */
package com.syrania.videoplayer.fragment;

import android.support.v4.widget.SwipeRefreshLayout;

final class LocalRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    final LocalFragment fragment;

    LocalRefreshListener(LocalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onRefresh() {
        fragment.scanMedia();
    }
}
