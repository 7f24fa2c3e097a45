package com.syrania.videoplayer.fragment;

import com.syrania.videoplayer.event.ContentEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Shared by the nomedia and show-hidden switches. It posts an argument-less ContentEvent to
 * the default EventBus.
 */
final class NoMediaRunnable implements Runnable {
    final SettingsFragment settingsFragment;

    NoMediaRunnable(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void run() {
        EventBus.getDefault().post(new ContentEvent());
    }
}
