/*
 * Runs on the main thread after BannerLoadListener posts it with a decoded icon: records an
 * ad-shown analytics event and puts the prepared ad item into the list adapter.
 */
package com.syrania.videoplayer.fragment;

import com.syrania.videoplayer.sdk.StatSdk;

final class AdShowRunnable implements Runnable {

    final BannerLoadListener listener;
    final LocalFragment.AdItem item;

    AdShowRunnable(BannerLoadListener listener, LocalFragment.AdItem item) {
        this.listener = listener;
        this.item = item;
    }

    @Override
    public final void run() {
        StatSdk.onEvent("adclick", "inhomeicon_adshow");

        listener.fragment.adapter.setAdItem(item);
    }
}
