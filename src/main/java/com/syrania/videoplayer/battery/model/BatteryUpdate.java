package com.syrania.videoplayer.battery.model;

import com.syrania.videoplayer.battery.receiver.BatteryListener;

/**
 * Pairs an index with a listener. Both are fixed in the constructor and have no setters.
 */
public final class BatteryUpdate {


    private int index;
    private BatteryListener listener;

    public BatteryUpdate(int index, BatteryListener listener) {
        this.index = index;
        this.listener = listener;
    }

    public final int getIndex() {
        return index;
    }

    public final BatteryListener getListener() {

        return listener;
    }
}
