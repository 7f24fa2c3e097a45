package com.syrania.videoplayer.fragment;

import com.syrania.videoplayer.event.RefreshEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs when the thumbnail-select switch changes. It passes a RefreshEvent built with true to c on
 * the default EventBus.
 */
final class ThumbSelectRunnable implements Runnable {
    final SettingsFragment settingsFragment;

    ThumbSelectRunnable(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void run() {
        EventBus.getDefault().c(new RefreshEvent(true));
    }
}
