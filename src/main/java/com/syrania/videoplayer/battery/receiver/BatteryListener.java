package com.syrania.videoplayer.battery.receiver;

/**
 * Common type of the listeners that BatteryReceiver keeps in its lists.
 */
public interface BatteryListener {
}
