/*
 * Fills a ChargeAd's title, description and call-to-action text from AdData, then swaps the Admob
 * container out for the native one.
 */
package com.syrania.videoplayer.battery.view;

import android.view.View;

import com.syrania.videoplayer.ad.AdData;

final class NativeAdShowRunnable implements Runnable {
    private final AdData adData;
    private final ChargeAd chargeAd;

    NativeAdShowRunnable(ChargeAd ad, AdData adData) {
        this.chargeAd = ad;
        this.adData = adData;
    }

    @Override
    final public void run() {
        // Only mAdTitle is checked; mAdDes, mAdAction and both containers are expected to be set
        // along with it.
        if (chargeAd.mAdTitle != null) {
            chargeAd.mAdDes.setVisibility(View.VISIBLE);
            chargeAd.mAdTitle.setText(adData.getTitle());
            chargeAd.mAdDes.setText(adData.getDescription());
            chargeAd.mAdAction.setText(adData.getCtaText());
            // GONE frees the Admob container's layout space, unlike the INVISIBLE used when an
            // Admob view is shown.
            chargeAd.mAdmobContainer.setVisibility(View.GONE);
            chargeAd.mNativeAdContainer.setVisibility(View.VISIBLE);
        }
    }
}
