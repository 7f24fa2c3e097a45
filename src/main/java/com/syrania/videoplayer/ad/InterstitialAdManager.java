/*
 * Holds one process-wide interstitial and paces its showing and reloading. tryShow shows the
 * loaded ad at most once every five minutes, and only if it loaded within the last 40 minutes.
 * Otherwise tryShow calls refresh to load a new one, and after a show it creates a fresh, unloaded
 * interstitial. The loading flag is set by requestLoad and cleared by the load callbacks, and it
 * blocks both tryShow and refresh while a request is out.
 */
package com.syrania.videoplayer.ad;

import android.app.Application;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public final class InterstitialAdManager extends AdListener {
    private static InterstitialAdManager instance;
    private Application application;
    private InterstitialAd interstitial;
    private boolean loading = false;
    private long loadedTime;
    private long lastShownTime;

    private InterstitialAdManager(Application application) {
        this.application = application;
    }

    private void createInterstitial() {
        interstitial = new InterstitialAd(application);
        interstitial.setAdUnitId("YOUR_ADMOB_INTERSTITIAL_UNIT_ID");
        interstitial.setAdListener(this);
    }

    /**
     * Keeps the first Application passed; Application arguments in later calls are ignored.
     */
    public static synchronized InterstitialAdManager getInstance(Application application) {
        if (instance == null) {
            instance = new InterstitialAdManager(application);
        }
        return instance;
    }

    public final boolean tryShow() {
        boolean result = false;
        if (!loading) {
            long t = System.currentTimeMillis();

            // at most one show per 5 minutes; a loaded ad is kept for 40 minutes
            if (t - lastShownTime >= 300L*1000) {
                // An ad loaded 45 minutes ago gives 2700000 > 2400000, so it is reloaded instead
                // of shown. With loadedTime 0, the short-circuit calls refresh before the
                // interstitial is read.
                if (t - loadedTime > 2400L*1000 || !interstitial.isLoaded()) {
                    refresh();
                } else {
                    interstitial.show();
                    lastShownTime = t;
                    result = true;
                    // The shown interstitial is replaced by a new unloaded one, which loads only
                    // on a later refresh.
                    createInterstitial();
                }
            }
        }

        return result;
    }

    public final void refresh() {
        if (!loading) {
            // A stale ad or one that never loaded is replaced by a new instance before loading
            // starts.
            if (System.currentTimeMillis() - loadedTime > 2400L*1000) {
                createInterstitial();
                requestLoad();
            } else if (!interstitial.isLoaded()) {
                createInterstitial();
                requestLoad();
            }
        }
    }

    private void requestLoad() {
        try {
            interstitial.loadAd(new AdRequest.Builder().build());
            // Set only after loadAd returns. If loadAd throws, a new instance is created and
            // loading stays false, so a later refresh tries again.
            loading = true;
        } catch (Throwable e) {
            createInterstitial();
        }
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        loading = false;
    }

    @Override
    public void onAdLeftApplication() {
    }

    @Override
    public void onAdLoaded() {
        loading = false;
        // Starts the 40-minute freshness window that tryShow and refresh check.
        loadedTime = System.currentTimeMillis();
    }

    @Override
    public void onAdOpened() {
    }
}
