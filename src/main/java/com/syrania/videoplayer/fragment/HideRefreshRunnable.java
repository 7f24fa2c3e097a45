/*
 * Second step of the startup spinner: ShowRefreshRunnable posts it two seconds after showing the
 * spinner, and it turns the spinner off.
 */
package com.syrania.videoplayer.fragment;

final class HideRefreshRunnable implements Runnable {

    final ShowRefreshRunnable showRunnable;

    HideRefreshRunnable(ShowRefreshRunnable showRunnable) {
        this.showRunnable = showRunnable;
    }

    @Override
    public final void run() {
        showRunnable.fragment.refreshLayout.setRefreshing(false);
    }
}
