/*
 * Turns the swipe spinner off; onVideosLoaded posts it half a second after each loaded cursor.
 */
package com.syrania.videoplayer.fragment;

final class ResetRefreshRunnable implements Runnable {

    final LocalFragment fragment;

    ResetRefreshRunnable(LocalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshLayout.setRefreshing(false);
    }
}
