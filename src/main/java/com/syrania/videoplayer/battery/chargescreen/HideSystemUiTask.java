/*
 * Runnable that puts the activity's window into sticky immersive full screen, hiding the status
 * and navigation bars.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.view.View;

final class HideSystemUiTask implements Runnable {

    final ChargeScreenActivity activity;

    HideSystemUiTask(ChargeScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // The LAYOUT_ flags lay the content out as if the bars were absent. STICKY lets bars shown
        // by a swipe hide again by themselves.
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        );
    }
}
