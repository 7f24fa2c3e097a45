/*
 * Holds one battery snapshot. The Intent constructor reads each extra once, converts units and
 * derives a percentage, and toString prints a subset for logging. The no-arg constructor leaves
 * level and levelScale at -1 and the other fields zero or null.
 */
package com.syrania.videoplayer.battery.model;

import android.content.Intent;
import android.os.BatteryManager;

public final class BatteryInfo {

    private int status;
    private int health;
    private int level = -1;
    private int levelScale = -1;
    private int plugged;
    private float temperature;
    private float voltage;
    private String technology;
    private int percent;


    public BatteryInfo() {
    }

    public BatteryInfo(Intent batteryIntent) {
        plugged = batteryIntent.getIntExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
        status = batteryIntent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        health = batteryIntent.getIntExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_UNKNOWN);
        // EXTRA_TEMPERATURE is in tenths of a degree Celsius, so 315 becomes 31.5; voltage
        // likewise goes from millivolts to volts, 4200 to 4.2.
        temperature = (batteryIntent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0)
                / 10F);
        voltage = batteryIntent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0)
                / 1000F;
        level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        levelScale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, 0);
        // Float division keeps fractions before the int cast: level 45, scale 100 gives 45; level
        // 1, scale 3 gives 33 after truncation.
        percent = (int) ((float) level / levelScale * 100);
        technology = batteryIntent.getStringExtra(BatteryManager.EXTRA_TECHNOLOGY);
    }

    @Override
    public final String toString() {
        return "percent:" + percent + ",level:" + level + ",plugged:" + plugged + ",voltage:" + voltage + ",temperature:" + temperature;
    }
}
