package com.syrania.videoplayer.fragment;

import com.syrania.videoplayer.event.ContentEvent;

import org.greenrobot.eventbus.EventBus;

/**
 * Runs when the thumbnail-select switch changes. It posts a ContentEvent built with true to
 * the default EventBus.
 */
final class ThumbSelectRunnable implements Runnable {
    final SettingsFragment settingsFragment;

    ThumbSelectRunnable(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final void run() {
        EventBus.getDefault().post(new ContentEvent(true));
    }
}
