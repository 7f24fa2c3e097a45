/*
 * Runnable that starts the held intent from the held context. launch posts it so the start happens
 * later on the main handler.
 */
package com.syrania.videoplayer.battery.chargescreen;

import android.content.Context;
import android.content.Intent;

final class StartActivityTask implements Runnable {

    final Context context;
    final Intent intent;

    StartActivityTask(Context context, Intent intent) {
        this.context = context;
        this.intent = intent;
    }

    @Override
    public final void run() {
        this.context.startActivity(this.intent);
    }
}
