package com.syrania.videoplayer.battery.receiver;

/**
 * Told when external power is connected or disconnected.
 */
public interface PowerConnectionListener extends BatteryListener {
    void onPowerConnected();

    void onPowerDisconnected();
}
