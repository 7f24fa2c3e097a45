/*
 * Swaps a ready ad view into the ChargeAd's Admob container and hides the native container;
 * ChargeAdListener posts it to the main thread.
 */
package com.syrania.videoplayer.battery.view;

import android.view.View;

final class AdmobViewAttachRunnable implements Runnable {
    private final ChargeAdListener listener;
    private final View view;

    AdmobViewAttachRunnable(ChargeAdListener listener, View view) {
        this.listener = listener;
        this.view = view;
    }

    @Override
    public final void run() {
        try {
            // Removing the old children first leaves only the new view. Any Throwable, such as
            // addView rejecting a view that already has a parent, is dropped and leaves the
            // containers as the earlier calls left them.
            listener.chargeAd.mAdmobContainer.removeAllViews();
            listener.chargeAd.mAdmobContainer.addView(this.view);
            listener.chargeAd.mAdmobContainer.setVisibility(View.VISIBLE);
            listener.chargeAd.mNativeAdContainer.setVisibility(View.INVISIBLE);
        } catch (Throwable throwable) {
            return;
        }
    }
}
