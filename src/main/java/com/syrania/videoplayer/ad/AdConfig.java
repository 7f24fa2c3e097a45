/*
 * Holds per-slot ad switches and the periodic server fetches for ad and notification settings, all
 * stored in the default shared preferences. A singleton instance guards each fetch with a busy
 * flag. The matching callback clears that flag and stamps a fetch time, which fetchConfigs
 * compares against a four-hour window before asking again. isAdEnabled reads a slot's stored
 * on/off string and seeds a default the first time a slot is queried. AdType maps each slot to the
 * preference key that both these reads and the server writes use.
 */
package com.syrania.videoplayer.ad;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.util.DeviceUtils;
import com.syrania.videoplayer.util.HttpClient;

import java.util.Locale;

public final class AdConfig {
    /**
     * Keys that are seeded as on when no value is stored; every AdType key appears in this list.
     */
    private static final String[] adKeys = {
            "avp1",
            "avp2",
            "avp3",
            "avp4",
            "avp5",
            "avp6"
    };
    private static AdConfig instance;
    /**
     * Set while an ad config request is in flight and cleared by AdConfigCallback, so overlapping
     * fetchConfigs calls send only one request.
     */
    boolean fetchingAd;
    private boolean enabled;
    /**
     * Same role as fetchingAd for the notification request; NotiConfigCallback clears it.
     */
    boolean fetchingNoti;

    private AdConfig() {
        fetchingAd = false;
        enabled = false;
        fetchingNoti = false;
    }

    /**
     * Lazily creates the single shared instance; synchronized so that concurrent first calls
     * cannot create two.
     */
    public static synchronized AdConfig getInstance() {
        if (instance == null) {
            instance = new AdConfig();
        }
        return instance;
    }

    public static boolean isAdEnabled(AdType type) {
        boolean result = false;
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext());
        String key = type.toString();
        String value = defaultSharedPreferences.getString(key, null);
        if ((value == null) || (value.isEmpty())) {
            // No stored state yet: known ad keys default to on
            for (String adKey : adKeys) {
                if (adKey.equals(key)) {
                    defaultSharedPreferences.edit().putString(key, "on").apply();
                    return true;
                }
            }
            defaultSharedPreferences.edit().putString(key, "off").apply();
            return result;
        }
        // Any stored value other than exactly "off" counts as enabled. An empty value written by
        // the server instead takes the seeding branch above and becomes "on".
        if (!"off".equals(value)) {
            result = true;
        }
        return result;
    }

    public static boolean isPromotionOn() {
        // Only the exact string "on" counts; a missing key reads as "" and gives false.
        return "on".equals(PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext()).getString("promotion", ""));
    }

    // Fetches ad and notification configs at most once every four hours
    public final void fetchConfigs() {
        // 14400000 ms is 4 × 60 × 60 × 1000. A missing timestamp defaults to 0, so the first call
        // fetches. Math.abs makes a clock set far backwards also count as elapsed. The flag is set
        // before the request so a second call made meanwhile is skipped.
        if ((!this.fetchingAd) && DeviceUtils.isNetworkAvailable(PlayerApp.getContext()) && (Math.abs(System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext()).getLong("last_fetch_time", 0L)) > 14400000L)) {
            this.fetchingAd = true;
            String url = String.format(Locale.ENGLISH, "http://api.adservice.example/common/adctl/v1?ai=%s&lo=%s&mi=%s&vc=%d", "YOUR_APP_ID", DeviceUtils.getCountry(), "YOUR_MEDIA_ID", 32);
            HttpClient.getInstance().requestUrl(url, new AdConfigCallback(this));
        }
        // Same gate with its own flag and timestamp, so the notification fetch can run while the
        // ad fetch is throttled or busy, and the reverse.
        if ((!this.fetchingNoti) && DeviceUtils.isNetworkAvailable(PlayerApp.getContext()) && (Math.abs(System.currentTimeMillis() - PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext()).getLong("last_noti_time", 0L)) > 14400000L)) {
            this.fetchingNoti = true;
            String url = String.format(Locale.ENGLISH, "http://api.adservice.example/common/notification/v1?ai=%s&lo=%s&mi=%s&vc=%d&lg=%s&key=%s", "YOUR_APP_ID", DeviceUtils.getCountry(), "YOUR_MEDIA_ID", 32, DeviceUtils.getLanguage(), getNotiKey());
            HttpClient.getInstance().requestUrl(url, new NotiConfigCallback(this));
        }
    }

    /**
     * Returns the last accepted notification key, or the literal "null" when none is stored. This
     * matches the default NotiConfigCallback uses for a response without a key.
     */
    static String getNotiKey() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext());
        return sp.getString("noti_key", "null");
    }

    public enum AdType {
        HOME_BANNER("avp1"), PAUSE_BANNER("avp2"), LIST_BANNER1("avp3"), LIST_BANNER2("avp4"),
        LIST_BANNER3("avp5"), CHARGE_BANNER("avp6");

        private final String text;

        AdType(String text) {
            this.text = text;
        }

        /**
         * Returns the preference key rather than the constant name, so callers can use an AdType
         * directly as a storage key.
         */
        public final String toString() {
            return text;
        }
    }
}
