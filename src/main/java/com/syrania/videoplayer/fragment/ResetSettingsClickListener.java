/*
 * Forwards a click on the reset-settings preference to the settings activity's resetSettings and
 * returns true. settingsActivity must be set before the click.
 */
package com.syrania.videoplayer.fragment;

import android.preference.Preference;

final class ResetSettingsClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    ResetSettingsClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        settingsFragment.settingsActivity.resetSettings();
        return true;
    }
}
