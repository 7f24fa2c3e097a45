/*
 * Runnable that finishes the held charge screen activity. It is posted with a delay when the empty
 * page is selected.
 */
package com.syrania.videoplayer.battery.chargescreen;

final class FinishActivityTask implements Runnable {

    final ChargeScreenActivity activity;

    FinishActivityTask(ChargeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        this.activity.finish();
    }
}
