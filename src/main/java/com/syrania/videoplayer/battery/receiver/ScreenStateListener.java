package com.syrania.videoplayer.battery.receiver;

/**
 * Told when the screen turns on or off.
 */
public interface ScreenStateListener extends BatteryListener {
    void onScreenStateChanged();
}
