/*
 * Receives the result of the list-banner ad request that LocalFragment starts in onViewCreated. A
 * success that carries ad data hands the data to LocalFragment.loadAdIcon, which loads the icon
 * and later gives the adapter a ready ad item. A failure, or a success with null data, is only
 * logged. A click records an analytics event and takes the ad row out of the list.
 */
package com.syrania.videoplayer.fragment;

import android.view.View;

import com.syrania.videoplayer.ad.AdCallback;
import com.syrania.videoplayer.ad.AdData;
import com.syrania.videoplayer.sdk.StatSdk;
import com.syrania.videoplayer.util.LogUtil;

final class AdLoadListener implements AdCallback {

    final LocalFragment fragment;

    AdLoadListener(LocalFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAdResult(boolean success, AdData adData, View adView) {
        if (success && adData != null) {
            LogUtil.debug("LocalFragment",
                    "load ad success, type: %d, data: %s",
                    adData.getIndex(), adData);

            LocalFragment.loadAdIcon(fragment, adData);
        } else {
            LogUtil.debug("LocalFragment", "ad laod fial");
        }
    }

    @Override
    public final void onClicked() {
        StatSdk.onEvent("adclick", "inhomeicon_cli");

        fragment.adapter.removeAdItem();
    }
}
