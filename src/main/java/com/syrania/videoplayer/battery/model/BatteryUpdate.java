package com.syrania.videoplayer.battery.model;

import com.syrania.videoplayer.battery.receiver.BatteryListener;

/**
 * Pairs an index with a receiver. Both are fixed in the constructor and have no setters.
 */
public final class BatteryUpdate {


    private int index;
    private BatteryListener receiver;

    public BatteryUpdate(int index, BatteryListener receiver) {
        this.index = index;
        this.receiver = receiver;
    }

    public final int getIndex() {
        return index;
    }

    public final BatteryListener getReceiver() {

        return receiver;
    }
}
