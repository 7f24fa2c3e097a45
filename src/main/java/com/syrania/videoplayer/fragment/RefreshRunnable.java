package com.syrania.videoplayer.fragment;

final class RefreshRunnable implements Runnable {
    final LocalFragment.ScanReceiver task;

    RefreshRunnable(LocalFragment.ScanReceiver dataSet) {
        this.task = dataSet;
    }

    @Override
    public final void run() {
        // Stops the refresh indicator of the fragment that owns the ScanReceiver.
        task.fragment.refreshLayout.setRefreshing(false);
    }
}
