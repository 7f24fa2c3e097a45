package com.syrania.videoplayer.battery.model;

import com.syrania.videoplayer.battery.receiver.BatteryReceiver2;

/**
 * Pairs an index with a receiver. Both are fixed in the constructor and have no setters.
 */
public final class BatteryUpdate {


    private int index;
    private BatteryReceiver2 receiver;

    public BatteryUpdate(int index, BatteryReceiver2 receiver) {
        this.index = index;
        this.receiver = receiver;
    }

    public final int getIndex() {
        return index;
    }

    public final BatteryReceiver2 getReceiver() {

        return receiver;
    }
}
