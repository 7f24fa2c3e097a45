// Stand-in for the Etap (BatMobi) ad SDK's entry point EtapLib, which is not served: ads come
// from a static in-process inventory that tests fill with addToInventory. Answers are posted to
// the main looper, as the real SDK delivers them.
package com.etap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class EtapLib {
    private static final String TAG = "EtapLib";
    private static final List<Ad> INVENTORY = new ArrayList<>();
    private static EtapAdConfig config;

    private EtapLib() {
    }

    public static synchronized void init(Context context, String appKey, EtapAdConfig adConfig) {
        config = adConfig;
        Log.d(TAG, "init " + appKey + (adConfig != null ? ", channel " + adConfig.channel : ""));
    }

    /** Puts an ad in the inventory; each load takes the oldest ads, up to its ad count. */
    public static void addToInventory(Ad ad) {
        if (ad == null) {
            throw new IllegalArgumentException("ad is null");
        }
        synchronized (INVENTORY) {
            INVENTORY.add(ad);
        }
    }

    /** Answers the build's listener: onAdLoadFinish(EtapNative) or onAdError("no fill"). */
    public static void load(final EtapBuild build) {
        final List<Ad> ads = takeFromInventory(adsWanted(build));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    Log.d(TAG, "no fill for " + build.placementId);
                    build.listener.onAdError(new AdError("no fill"));
                } else {
                    build.listener.onAdLoadFinish(new EtapNative(ads, build.listener));
                }
            }
        });
    }

    private static synchronized int adsWanted(EtapBuild build) {
        if (build.adsNum > 0) {
            return build.adsNum;
        }
        return config != null && config.adsNum > 0 ? config.adsNum : 1;
    }

    private static List<Ad> takeFromInventory(int count) {
        List<Ad> ads = new ArrayList<>();
        synchronized (INVENTORY) {
            while (ads.size() < count && !INVENTORY.isEmpty()) {
                ads.add(INVENTORY.remove(0));
            }
        }
        return ads;
    }
}
