/*
 * When the core-limit ListPreference is clicked, copies its current value into the settings_prefs
 * store under pref_key_core_limit_list. The put method is chosen by the value's runtime type, and
 * a value of any other type, including null, stores nothing. The app context comes from PlayerApp,
 * and the write is skipped when that context is null. Returns true so the click counts as handled.
 */
package com.syrania.videoplayer.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.Preference;
import android.text.TextUtils;

import com.syrania.videoplayer.PlayerApp;

final class CoreLimitClickListener implements Preference.OnPreferenceClickListener {
    final SettingsFragment settingsFragment;

    CoreLimitClickListener(SettingsFragment settingsFragment) {
        this.settingsFragment = settingsFragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Object value = ((ListPreference) preference).getValue();
        Context appContext = PlayerApp.getContext();
        if (!(TextUtils.isEmpty("pref_key_core_limit_list") || appContext == null)) {
            // MODE_MULTI_PROCESS opens the file in the mode meant for sharing across processes;
            // each apply below writes asynchronously.
            SharedPreferences.Editor editor = appContext.getSharedPreferences("settings_prefs", Context.MODE_MULTI_PROCESS)
                    .edit();
            if (value instanceof Integer) {
                editor.putInt("pref_key_core_limit_list", (Integer) value).apply();
            } else if (value instanceof String) {
                editor.putString("pref_key_core_limit_list", (String) value).apply();
            } else if (value instanceof Boolean) {
                editor.putBoolean("pref_key_core_limit_list", (Boolean) value).apply();
            } else if (value instanceof Long) {
                editor.putLong("pref_key_core_limit_list", (Long) value).apply();
            } else if (value instanceof Float) {
                editor.putFloat("pref_key_core_limit_list", (Float) value).apply();
            }
        }
        return true;
    }
}
