package com.syrania.videoplayer.battery.receiver;

import com.syrania.videoplayer.battery.model.BatteryInfo;

/**
 * Told of each battery broadcast: level changes, battery low and battery okay.
 */
public interface BatteryStateListener extends BatteryListener {
    void onBatteryChanged(BatteryInfo batteryInfo);

    void onBatteryLow(BatteryInfo batteryInfo);

    void onBatteryOkay(BatteryInfo batteryInfo);
}
