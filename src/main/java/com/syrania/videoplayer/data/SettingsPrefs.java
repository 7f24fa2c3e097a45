package com.syrania.videoplayer.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.syrania.videoplayer.PlayerApp;

public final class SettingsPrefs {

    /**
     * 是否展示被隐藏的文件
     */
    public static boolean isShowHiddenEnabled() {
        // Hidden folders are left out of the video list unless this is turned on; the default is
        // off.
        return getPreference("pref_key_show_hidden", false);
    }

    /**
     * 是否支持.nomedia文件
     */
    public static boolean isNoMediaEnabled() {
        return getPreference("pref_key_nomedia", true);
    }

    /**
     * 耳机断开时是否自动暂停
     *
     * @return true=是
     */
    public static boolean isPauseOnHeadsetDisconnected() {
        return getPreference("pref_key_pause_on_headset_disconnected", true);
    }

    /**
     * Reads from the "settings_prefs" file. The type of defValue picks the getter, so the default
     * must be Integer, Boolean, String, Float or Long. Any other type, or a null default, returns
     * null. It also returns null when PlayerApp.getContext() yields null or the key is empty.
     */
    public static <T> T getPreference(String key, T defValue) {
        Context context = PlayerApp.getContext();
        if (context == null || TextUtils.isEmpty(key)) {
            return null;
        }
        SharedPreferences sp = context.getSharedPreferences("settings_prefs", Context.MODE_MULTI_PROCESS);
        T ret = null;
        if (defValue instanceof Integer) {
            ret = (T) (Integer) sp.getInt(key, (Integer) defValue);
        } else if (defValue instanceof Boolean) {
            ret = (T) (Boolean) sp.getBoolean(key, (Boolean) defValue);
        } else if (defValue instanceof String) {
            ret = (T) sp.getString(key, (String) defValue);
        } else if (defValue instanceof Float) {
            ret = (T) (Float) sp.getFloat(key, (Float) defValue);
        } else if (defValue instanceof Long) {
            ret = (T) (Long) sp.getLong(key, (Long) defValue);
        }
        return ret;
    }
}
