package com.syrania.videoplayer.battery.model;

/**
 * Plain holder for two int bounds that default to 0. The setters do not check that low is at most
 * high.
 */
public final class BatteryThresholds {
    int thresholdLow;
    int thresholdHigh;

    public BatteryThresholds() {
    }


    public final int getThresholdLow() {
        return thresholdLow;
    }

    public final void setThresholdLow(int thresholdLow) {
        this.thresholdLow = thresholdLow;
    }

    public final int getThresholdHigh() {
        return thresholdHigh;
    }

    public final void setThresholdHigh(int thresholdHigh) {
        this.thresholdHigh = thresholdHigh;
    }
}
