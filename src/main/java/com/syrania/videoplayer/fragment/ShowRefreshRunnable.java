/*
 * First step of the startup spinner, posted by onCreateView after 500 ms. It shows the spinner,
 * then schedules HideRefreshRunnable to hide it 2000 ms later, whether or not loading has
 * finished.
 */
package com.syrania.videoplayer.fragment;

import com.syrania.videoplayer.MainHandler;

final class ShowRefreshRunnable implements Runnable {

    final LocalFragment fragment;

    ShowRefreshRunnable(LocalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        fragment.refreshLayout.setRefreshing(true);
        MainHandler.getHandler().postDelayed(new HideRefreshRunnable(this),
                2000);
    }
}
