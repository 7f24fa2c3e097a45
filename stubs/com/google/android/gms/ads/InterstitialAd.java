// Stand-in for the Google Mobile Ads SDK's InterstitialAd, which is not served: a static count of
// available interstitials stands in for the ad server; tests raise it with addToInventory.
// Answers are posted to the main looper, as the real SDK delivers them.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class InterstitialAd {
    private static final String TAG = "InterstitialAd";
    private static int inventory;

    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /** Makes one more interstitial available to the next loadAd. */
    public static synchronized void addToInventory() {
        inventory++;
    }

    private static synchronized boolean takeFromInventory() {
        if (inventory == 0) {
            return false;
        }
        inventory--;
        return true;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        if (adUnitId == null) {
            throw new IllegalStateException("The ad unit ID must be set before loadAd is called.");
        }
        final boolean filled = takeFromInventory();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = filled;
                if (adListener == null) {
                    return;
                }
                if (filled) {
                    adListener.onAdLoaded();
                } else {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Shows the loaded ad once; the listener hears onAdOpened. */
    public void show() {
        if (!loaded) {
            Log.w(TAG, "show() called before the interstitial " + adUnitId + " was loaded");
            return;
        }
        loaded = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdOpened();
                }
            }
        });
    }
}
