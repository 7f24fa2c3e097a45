/*
 * Forwards a click on the clear-thumbnail preference to the settings activity's clearThumbnails
 * and returns true, so the click counts as handled.
 */
package com.syrania.videoplayer.fragment;

import android.preference.Preference;

final class ClearThumbnailClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    ClearThumbnailClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        settingsFragment.settingsActivity.clearThumbnails();
        return true;
    }
}
