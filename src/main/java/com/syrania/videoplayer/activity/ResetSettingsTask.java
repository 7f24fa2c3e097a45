package com.syrania.videoplayer.activity;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrania.videoplayer.PlayerApp;

/**
 * Resets the settings off the main thread: empties "settings_prefs", the file SettingsPrefs
 * reads, and the copies SettingsFragment's switches keep in BatteryPrefs' file, then lets the
 * screen tell the user on the UI thread.
 */
final class ResetSettingsTask implements Runnable {
    final ResetConfirmClickListener owner;

    ResetSettingsTask(ResetConfirmClickListener listener) {
        owner = listener;
    }

    public final void run() {
        Context context = PlayerApp.getContext();
        SharedPreferences settings = context.getSharedPreferences("settings_prefs", Context.MODE_MULTI_PROCESS);
        // Every switch value copied through BatteryPrefs is also stored in settings_prefs under the
        // same key, so removing those keys drops the copies and leaves the player's own state
        // (last_play_path, sort_type, ...) in that file alone.
        SharedPreferences.Editor copies = context.getSharedPreferences("arc_battery_prefer",
                Context.MODE_MULTI_PROCESS).edit();
        for (String key : settings.getAll().keySet()) {
            copies.remove(key);
        }
        copies.commit();
        settings.edit().clear().commit();
        owner.activity.runOnUiThread(new ResetNoticeTask(this));
    }
}
