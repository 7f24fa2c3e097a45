/*
 * Reports network connectivity and the device's country and language codes. The two locale getters
 * read the locale of the app configuration through PlayerApp and cache the result in static
 * fields. They store a fixed placeholder when the locale yields nothing.
 */
package com.syrania.videoplayer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.syrania.videoplayer.PlayerApp;

import java.util.Locale;

public final class DeviceUtils {

    /**
     * Returns false when the connectivity service is missing or no active network is connected,
     * but returns true if any exception is thrown while checking.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return false;
            } else {
                NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
                return nwInfo != null && nwInfo.isConnected();
            }
        } catch (Exception ignored) {

        }
        return true;
    }

    /**
     * Cached values. Because the placeholders are non-empty, once either field is set, later calls
     * return it without reading the locale again.
     */
    private static String country;
    private static String language;

    public static String getCountry() {
        if (isNullOrEmpty(country)) {
            String mCountry = null;
            Locale defaultLocal = PlayerApp.getInstance().getResources().getConfiguration().locale;
            if (defaultLocal != null) {
                mCountry = defaultLocal.getCountry();
            }
            if (isNullOrEmpty(mCountry)) {
                // Placeholder for a locale with no country part, for example a language-only
                // locale such as "en".
                country = "D";
            } else {
                country = mCountry.toUpperCase();
            }
        }
        return country;
    }

    public static String getLanguage() {
        if (isNullOrEmpty(language)) {
            String mlanguage = null;
            Locale defaultLocal = PlayerApp.getInstance().getResources().getConfiguration().locale;
            if (defaultLocal != null) {
                mlanguage = defaultLocal.getLanguage();
            }
            if (isNullOrEmpty(mlanguage)) {
                language = "d";
            } else {
                language = mlanguage.toLowerCase();
            }
        }
        return language;
    }

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
