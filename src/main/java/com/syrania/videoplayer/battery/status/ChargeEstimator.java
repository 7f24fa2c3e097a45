/*
 * Estimates the time to full charge from a capacity figure chosen by Android version and a fixed
 * hourly charge rate chosen by plug type. It returns whole hours and leftover minutes.
 */
package com.syrania.videoplayer.battery.status;

import android.os.BatteryManager;
import android.os.Build;

public final class ChargeEstimator {
    /**
     * 预计充满电还需要多久。
     *
     * @return Integer[0], hour
     * @return Integer[1], minute
     */
    public static Integer[] estimateRemaining(int plugged, int level) {
        final Integer[] time = {0, 0};

        int estimateCapacity = 1200;

        // The first version bound the device does not exceed decides the figure. Anything newer
        // than Lollipop MR1 gets 3200.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            estimateCapacity = 1200;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            estimateCapacity = 1400;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
            estimateCapacity = 2400;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
            estimateCapacity = 1800;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
            estimateCapacity = 2100;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            estimateCapacity = 2300;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            estimateCapacity = 2400;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT_WATCH) {
            estimateCapacity = 2700;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {
            estimateCapacity = 3000;
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            estimateCapacity = 3100;
        } else {
            estimateCapacity = 3200;
        }

        // AC charging counts 950 per hour, and any other plug type counts 700.
        int chargePerHour = plugged == BatteryManager.BATTERY_PLUGGED_AC ? 950 : 700;

        // Scales the capacity by the missing percent and truncates. For example, 3200 at 40
        // percent leaves 1920, and 100 percent leaves 0.
        int remainingCapacity = (int) ((float) estimateCapacity * (100 - level) / 100);

        // 耗时
        time[0] = remainingCapacity / chargePerHour;
        // 多余的分钟数
        time[1] = (int) ((((float) remainingCapacity % chargePerHour) / chargePerHour) * 60);

        return time;
    }
}
