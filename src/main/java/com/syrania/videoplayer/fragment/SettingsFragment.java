/*
 * Builds the settings screen from R.xml.settings and wires each preference to its stored value.
 * Every switch goes through addSwitchPreference, which sets the checked state from SettingsPrefs
 * and attaches a SwitchChangeListener that saves changes and may post a callback. The
 * clear-history, clear-thumbnail and reset buttons forward to the SettingsActivity given through
 * setSettingsActivity. The core-limit list gets its entries, its initial selection and a
 * CoreLimitClickListener.
 */
package com.syrania.videoplayer.fragment;

import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.SwitchPreference;
import android.text.TextUtils;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.activity.SettingsActivity;
import com.syrania.videoplayer.data.BatteryPrefs;
import com.syrania.videoplayer.data.SettingsPrefs;

public final class SettingsFragment extends PreferenceFragment {
    /**
     * Built when the class is first loaded, so PlayerApp's context must already exist by then. The
     * same array serves as labels and as stored values, so index 0 stores the localized default
     * label and the others store "1" to "8".
     */
    public static final CharSequence[] coreLimitEntries = {PlayerApp.getContext().getResources().getString(
            R.string.font_default), "1", "2", "3", "4", "5", "6", "7", "8"};
    /**
     * The three button listeners read this field when clicked, so it must be set through
     * setSettingsActivity before any of them runs.
     */
    SettingsActivity settingsActivity;

    public final void setSettingsActivity(SettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The resource must be loaded before the findPreference calls below, because each call
        // expects its key to be present and casts the result.
        addPreferencesFromResource(R.xml.settings);
        getPreferenceManager().setSharedPreferencesName("settings_prefs");

        // Each call passes the same key twice, once to find the switch and once to read and store
        // its value, plus the default used when nothing is stored yet.
        addSwitchPreference("pref_key_try_hw_if_omx_fails", "pref_key_try_hw_if_omx_fails", false, null);
        addSwitchPreference("pref_key_floating_button", "pref_key_floating_button", true, null);
        addSwitchPreference("pref_key_select_thumb", "pref_key_select_thumb", false, new ThumbSelectRunnable(this));
        addSwitchPreference("pref_key_resume_last", "pref_key_resume_last", true, null);
        addSwitchPreference("pref_key_back_to_list", "pref_key_back_to_list", false, null);
        addSwitchPreference("pref_key_show_quit_button", "pref_key_show_quit_button", false, null);
        addSwitchPreference("pref_key_omx_decoder", "pref_key_omx_decoder", false, null);
        addSwitchPreference("pref_key_try_omx_if_hw_fails", "pref_key_try_omx_if_hw_fails", true, null);
        addSwitchPreference("pref_key_swdecoder", "pref_key_swdecoder", false, null);
        addSwitchPreference("pref_key_swaudio", "pref_key_swaudio", false, null);
        addSwitchPreference("pref_key_fast_seek", "pref_key_fast_seek", true, null);
        addSwitchPreference("pref_key_audio_focus", "pref_key_audio_focus", true, null);
        addSwitchPreference("pref_key_media_buttons", "pref_key_media_buttons", true, null);
        addSwitchPreference("pref_key_suppress_error_message", "pref_key_suppress_error_message", false, null);
        addSwitchPreference("pref_key_android_40_compatible_mode", "pref_key_android_40_compatible_mode", false, null);
        addSwitchPreference("pref_key_volume_boost", "pref_key_volume_boost", true, null);
        addSwitchPreference("pref_key_sync_system_volume", "pref_key_sync_system_volume", true, null);
        addSwitchPreference("pref_key_pause_on_headset_disconnected", "pref_key_pause_on_headset_disconnected", true,
                null);

        NoMediaRunnable noMediaRunnable = new NoMediaRunnable(this);
        // Both hidden-file switches share one runnable, so a change to either raises the same
        // argument-less ContentEvent.
        addSwitchPreference("pref_key_nomedia", "pref_key_nomedia", true, noMediaRunnable);
        addSwitchPreference("pref_key_show_hidden", "pref_key_show_hidden", false, noMediaRunnable);


        findPreference("pref_key_cfg_clear_history").setOnPreferenceClickListener(new ClearHistoryClickListener(this));
        findPreference("pref_key_cfg_clear_thumbnail").setOnPreferenceClickListener(
                new ClearThumbnailClickListener(this));
        findPreference("pref_key_reset_settings").setOnPreferenceClickListener(new ResetSettingsClickListener(this));

        ListPreference listPreference = (ListPreference) findPreference("pref_key_core_limit_list");
        listPreference.setEntries(coreLimitEntries);
        listPreference.setEntryValues(coreLimitEntries);
        // An empty stored value selects index 0, the default label. Any other value is looked up
        // among the entries; one not found there, such as the default label stored in another
        // language, selects the default too.
        String storedValue = SettingsPrefs.getPreference("pref_key_core_limit_list", "");
        if (TextUtils.isEmpty(storedValue)) {
            listPreference.setValueIndex(0);
        } else {
            // findIndexOfValue returns -1 for an absent value, and max turns that into 0. For
            // example, a stored "4" gives index 4, the fifth entry.
            listPreference.setValueIndex(Math.max(0, listPreference.findIndexOfValue(storedValue)));
        }
        listPreference.setOnPreferenceClickListener(new CoreLimitClickListener(this));
    }

    /**
     * prefKey locates the SwitchPreference. storedKey is the stored key, read for the initial state
     * and written on change. defValue applies when nothing is stored under it.
     */
    private void addSwitchPreference(String prefKey, String storedKey, boolean defValue, Runnable runnable) {
        SwitchPreference switchPreference = (SwitchPreference) findPreference(prefKey);
        switchPreference.setChecked(SettingsPrefs.getPreference(storedKey, defValue));
        switchPreference.setOnPreferenceChangeListener(new SwitchChangeListener(storedKey, runnable));
    }


    /**
     * Stores each switch change under its key through BatteryPrefs, then posts the optional
     * callback, so it runs once the switch has stored its new state in settings_prefs, where
     * SettingsPrefs reads it.
     */
    private static final class SwitchChangeListener implements Preference.OnPreferenceChangeListener {
        /**
         * key is the key the new value is written under. callback may be null, in which case
         * nothing is posted.
         */
        private String key;
        private Runnable callback;

        public SwitchChangeListener(String key, Runnable callback) {
            this.key = key;
            this.callback = callback;
        }

        @Override
        public final boolean onPreferenceChange(Preference preference, Object newValue) {
            BatteryPrefs.putPreference(key, newValue);
            // Most switches pass a null callback; only the select-thumb, nomedia and show-hidden
            // switches pass one.
            if (callback != null) {
                MainHandler.post(callback);
            }
            // Returning true lets the switch take the new value; false would keep the old checked
            // state.
            return true;
        }
    }
}
