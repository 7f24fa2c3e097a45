package com.syrania.videoplayer.fragment;

import com.syrania.videoplayer.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared by the nomedia and show-hidden switches. It passes an argument-less RefreshEvent to c on
 * the default EventBus.
 */
final class NoMediaRunnable implements Runnable {
    final SettingsFragment settingsFragment;

    NoMediaRunnable(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void run() {
        EventBus.getDefault().c(new RefreshEvent());
    }
}
