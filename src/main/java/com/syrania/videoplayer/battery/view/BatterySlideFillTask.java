/*
 * A TimerTask that calls fillColor on its BatterySlideView each time the Timer fires it, on the
 * Timer's thread.
 */
package com.syrania.videoplayer.battery.view;

import java.util.TimerTask;

final class BatterySlideFillTask extends TimerTask {
    private final BatterySlideView slideView;

    BatterySlideFillTask(BatterySlideView view) {
        this.slideView = view;
    }

    @Override
    public final void run() {
        slideView.fillColor();
    }
}
