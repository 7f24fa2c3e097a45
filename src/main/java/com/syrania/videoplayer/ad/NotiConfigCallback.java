/*
 * Handles the notification config response. When the server's key differs from the stored
 * noti_key, it saves the new key and hands the JSON to a background NotificationTask. Every path
 * clears fetchingNoti. All paths except a null response stamp last_noti_time, so the next request
 * waits four hours.
 */
package com.syrania.videoplayer.ad;

import android.preference.PreferenceManager;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.util.LogUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

final class NotiConfigCallback implements okhttp3.Callback {
    final AdConfig config;

    NotiConfigCallback(AdConfig adConfig) {
        config = adConfig;
    }

    public final void onFailure(Call call, IOException exception) {
        config.fetchingNoti = false;
        PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext()).edit().putLong("last_noti_time", System.currentTimeMillis()).apply();
    }

    public final void onResponse(Call call, Response response) throws IOException {
        if(response == null) {
            config.fetchingNoti = false;
            return;
        }
        if(response.code() != 200) {
            config.fetchingNoti = false;
            PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext()).edit().putLong("last_noti_time", System.currentTimeMillis()).apply();
            return;
        }
        String body = response.body().string();
        try {
            JSONObject json = new JSONObject(body);
            String notiKey = AdConfig.getNotiKey();
            // A missing key reads as the literal "null", the same default getNotiKey uses. If both
            // sides lack a key they compare equal and no notification is shown.
            String newKey = json.optString("key", "null");
            // Only show a notification the first time its key is seen
            if(!newKey.equals(notiKey)) {
                // The key is saved before the task runs, so a repeat response with the same key is
                // ignored even if the notification is never built.
                PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext()).edit().putString("noti_key", newKey).apply();
                MainHandler.runInBackground(new NotificationTask(config, json));
            }
        } catch (JSONException e) {
            // Bad JSON is only logged; the timestamp below still throttles the next attempt.
            LogUtil.error("AdConfig", e.getLocalizedMessage());
        }
        config.fetchingNoti = false;
        PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext()).edit().putLong("last_noti_time", System.currentTimeMillis()).apply();
    }
}
