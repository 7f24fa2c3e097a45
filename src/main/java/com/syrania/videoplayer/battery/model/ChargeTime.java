package com.syrania.videoplayer.battery.model;

/**
 * The estimated time to full: whole hours and the leftover minutes, both 0 by default.
 */
public final class ChargeTime {
    int hours;
    int minutes;

    public ChargeTime() {
    }


    public final int getHours() {
        return hours;
    }

    public final void setHours(int hours) {
        this.hours = hours;
    }

    public final int getMinutes() {
        return minutes;
    }

    public final void setMinutes(int minutes) {
        this.minutes = minutes;
    }
}
