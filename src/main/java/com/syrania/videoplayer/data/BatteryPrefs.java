/*
 * Static helpers that store and read one typed value at a time in the "arc_battery_prefer"
 * preferences file, opened in multi-process mode; the runtime type of the value or default picks
 * which SharedPreferences method runs.
 */
package com.syrania.videoplayer.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syrania.videoplayer.PlayerApp;

public final class BatteryPrefs {
    /**
     * Writes to "arc_battery_prefer" with a synchronous commit(). Values that are not Integer,
     * String, Boolean, Long or Float are dropped without error. An empty key or a null
     * PlayerApp.getContext() skips the write.
     */
    public static <T> void putPreference(String key, T val) {
        Context context = PlayerApp.getContext();
        if (TextUtils.isEmpty(key) || context == null) {
            return;
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("arc_battery_prefer", Context.MODE_MULTI_PROCESS).edit();
        if (val instanceof Integer) {
            editor.putInt(key, (Integer) val).commit();
        } else if (val instanceof String) {
            editor.putString(key, (String) val).commit();
        } else if (val instanceof Boolean) {
            editor.putBoolean(key, (Boolean) val).commit();
        } else if (val instanceof Long) {
            editor.putLong(key, (Long) val).commit();
        } else if (val instanceof Float) {
            editor.putFloat(key, (Float) val).commit();
        }
    }

    /**
     * Mirrors putPreference's type dispatch: returns the stored value, or val when the key is
     * unset. It returns null when the context is null, the key is empty, or val is null or of
     * another type. A key stored under a different type makes the SharedPreferences getter throw
     * ClassCastException. Example: getPreference("last_play_path", "") gives "" until a path is
     * saved.
     */
    public static <T> T getPreference(String key, T val) {
        Context context = PlayerApp.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("arc_battery_prefer", Context.MODE_MULTI_PROCESS);
        T ret = null;
        if (val instanceof Integer) {
            ret = (T) (Integer) sp.getInt(key, (Integer) val);
        } else if (val instanceof Boolean) {
            ret = (T) (Boolean) sp.getBoolean(key, (Boolean) val);
        } else if (val instanceof String) {
            ret = (T) sp.getString(key, (String) val);
        } else if (val instanceof Float) {
            ret = (T) (Float) sp.getFloat(key, (Float) val);
        } else if (val instanceof Long) {
            ret = (T) (Long) sp.getLong(key, (Long) val);
        }
        return ret;
    }

}
