/*
 * Forwards a view click to the current default ad's clickListener, and does nothing when there is
 * no current default ad or it has no listener.
 */
package com.syrania.videoplayer.battery.view;

import android.view.View;

final class AdClickListener implements View.OnClickListener {
    private final ChargeAd chargeAd;

    AdClickListener(ChargeAd ad) {
        this.chargeAd = ad;
    }

    @Override
    public final void onClick(View view) {
        if (chargeAd.mCurrentDefaultAd != null && chargeAd.mCurrentDefaultAd.clickListener != null) {
            chargeAd.mCurrentDefaultAd.clickListener.onClick();
        }
    }
}
