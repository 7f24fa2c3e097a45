/*
 * Singleton that holds the latest battery-changed intent and reads level, scale and plug type from
 * its extras. updateIntent swaps in a newer intent.
 */
package com.syrania.videoplayer.battery.status;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

import com.syrania.videoplayer.PlayerApp;

public final class BatteryStatus {
    private Context context;
    private Intent batteryIntent;
    /**
     * Created when the class loads, which requires the application instance to exist already.
     */
    private static BatteryStatus INSTANCE = new BatteryStatus();

    /**
     * Passing a null receiver returns the current sticky battery broadcast without registering
     * anything, so values are available before any update arrives.
     */
    private BatteryStatus() {
        this.context = PlayerApp.getInstance();
        // @Nullable
        this.batteryIntent = this.context.registerReceiver(null,
                new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public static BatteryStatus getInstance() {
        return INSTANCE;
    }

    public final void updateIntent(Intent intent) {
        this.batteryIntent = intent;
    }

    public final int getPlugged() {
        // Missing extras fall back to the given defaults: 1 for the plug type, and 0 for level and
        // scale.
        return this.batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 1);
    }

    /*
    "level": An int representing the current battery level, from 0 to "scale".
                                                        当前电池电量，从 0 到"scale".
    "scale": An int representing the maximum battery level.
                                    一个int代表最大的电池水平
     */
    public final int getLevel() {
        return this.batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
    }

    public final int getScale() {
        return this.batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
    }
}
