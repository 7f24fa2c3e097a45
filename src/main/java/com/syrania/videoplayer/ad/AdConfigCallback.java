/*
 * Handles the ad config response. On a 200 it copies each slot switch, the promotion and inc
 * strings, and any batmobi/admob weights from the JSON into default preferences, then has
 * AdManager reload them. Any failure or non-null response records last_fetch_time, so
 * AdConfig.fetchConfigs waits another four hours before asking again. Every path clears
 * fetchingAd, so later calls are not blocked. Failures and malformed bodies are reported to the
 * stats service as adFail events.
 */
package com.syrania.videoplayer.ad;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.util.DeviceUtils;
import com.baidu.mobstat.StatService;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AdConfigCallback implements okhttp3.Callback {
    final AdConfig config;

    AdConfigCallback(AdConfig adConfig) {
        config = adConfig;
    }

    public final void onFailure(Call call, IOException exception) {
        // Picks the most specific readable message: the cause's message, else the exception's own,
        // else a fixed placeholder, so the event label is never empty.
        Throwable cause = exception.getCause();
        String message = cause != null ? cause.getLocalizedMessage() : null;
        if (DeviceUtils.isNullOrEmpty(message)) {
            message = exception.getLocalizedMessage();
        }
        if (DeviceUtils.isNullOrEmpty(message)) {
            message = "unknow";
        }
        StatService.onEvent(PlayerApp.getContext(), "adFail", message);
        // The time is stamped even on failure, so retries wait the normal four-hour window instead
        // of repeating on every call.
        config.fetchingAd = false;
        PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext()).edit().putLong("last_fetch_time", System.currentTimeMillis()).apply();
    }

    public final void onResponse(Call call, Response response) throws IOException {
        if (response != null) {
            int code = response.code();
            // Only a 200 body is parsed; another code skips to the timestamp below and is still
            // logged under adSuccess with that code, for example "500".
            if (code == 200) {
                String body = response.body().string();
                try {
                    JSONObject json = new JSONObject(body);
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext()).edit();
                    // A slot missing from the JSON is stored as "", which AdConfig.isAdEnabled
                    // treats as unset and reseeds as on.
                    String value = json.optString(AdConfig.AdType.HOME_BANNER.toString(), "");
                    editor.putString(AdConfig.AdType.HOME_BANNER.toString(), value);
                    value = json.optString(AdConfig.AdType.PAUSE_BANNER.toString(), "");
                    editor.putString(AdConfig.AdType.PAUSE_BANNER.toString(), value);
                    value = json.optString(AdConfig.AdType.LIST_BANNER1.toString(), "");
                    editor.putString(AdConfig.AdType.LIST_BANNER1.toString(), value);
                    value = json.optString(AdConfig.AdType.LIST_BANNER2.toString(), "");
                    editor.putString(AdConfig.AdType.LIST_BANNER2.toString(), value);
                    value = json.optString(AdConfig.AdType.LIST_BANNER3.toString(), "");
                    editor.putString(AdConfig.AdType.LIST_BANNER3.toString(), value);
                    value = json.optString(AdConfig.AdType.CHARGE_BANNER.toString(), "");
                    editor.putString(AdConfig.AdType.CHARGE_BANNER.toString(), value);
                    value = json.optString("promotion", "");
                    editor.putString("promotion", value);
                    value = json.optString("inc", "");
                    editor.putString("inc", value);
                    // Each sps entry may carry a batmobi or admob weight. Missing or negative
                    // weights (default -1) are skipped. When several entries give the same
                    // network, the last one wins because each put overwrites the previous one.
                    JSONArray sps = json.optJSONArray("sps");
                    if (sps != null) {
                        int j = 0;
                        while (j < sps.length()) {
                            JSONObject item = sps.optJSONObject(j);
                            if (item != null) {
                                int weight = item.optInt("batmobi", -1);
                                if (weight >= 0) {
                                    editor.putInt("batmobi", weight);
                                }
                                weight = item.optInt("admob", -1);
                                if (weight >= 0) {
                                    editor.putInt("admob", weight);
                                }
                            }
                            j += 1;
                        }
                    }
                    // apply updates the in-memory preferences at once, so loadPrefs on the next
                    // line already sees the new values.
                    editor.apply();
                    AdManager.getInstance().loadPrefs();
                } catch (JSONException jsonException) {
                    // A malformed body is reported as "format". Values already put on the editor
                    // are dropped because apply is never reached.
                    StatService.onEvent(PlayerApp.getContext(), "adFail", "format");
                }
            }
            // Reached for every non-null response, including non-200 codes and parse failures, so
            // each of them restarts the four-hour wait.
            PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext()).edit().putLong("last_fetch_time", System.currentTimeMillis()).apply();
            StatService.onEvent(PlayerApp.getContext(), "adSuccess", "" + code);
        }
        // Cleared last, so even a null response frees the flag for the next fetchConfigs call.
        config.fetchingAd = false;
    }
}
