/*
 * When run, turns off the refreshing state of refreshLayout on the fragment that the given
 * ScanReceiver belongs to.
 */
package com.syrania.videoplayer.fragment;

final class RefreshRunnable implements Runnable {
    final LocalFragment.ScanReceiver receiver;

    RefreshRunnable(LocalFragment.ScanReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public final void run() {
        receiver.fragment.refreshLayout.setRefreshing(false);
    }
}
