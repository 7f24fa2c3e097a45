// Stand-in for the Google Mobile Ads SDK's native AdLoader, which is not served: ads come from a
// static in-process inventory that tests fill with addToInventory. Answers are posted to the main
// looper, as the real SDK delivers them.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class AdLoader {
    private static final List<NativeAd> INVENTORY = new ArrayList<>();
    /** The listener of the loader that delivered each ad, for clicks on its view. */
    private static final Map<NativeAd, AdListener> DELIVERED = new WeakHashMap<>();

    private final String adUnitId;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        appInstallListener = builder.appInstallListener;
        contentListener = builder.contentListener;
        adListener = builder.adListener;
    }

    /**
     * Puts a NativeAppInstallAd or NativeContentAd in the inventory; each loadAd takes the oldest
     * ad of a format its loader asked for.
     */
    public static void addToInventory(NativeAd ad) {
        if (!(ad instanceof NativeAppInstallAd) && !(ad instanceof NativeContentAd)) {
            throw new IllegalArgumentException("not an app-install or content ad: " + ad);
        }
        synchronized (INVENTORY) {
            INVENTORY.add(ad);
        }
    }

    /** Reports a click on an ad's call-to-action to the listener of the loader that served it. */
    public static void reportClick(NativeAd ad) {
        AdListener listener;
        synchronized (INVENTORY) {
            listener = DELIVERED.get(ad);
        }
        if (listener != null) {
            listener.onAdOpened();
        }
    }

    public void loadAd(AdRequest request) {
        final NativeAd ad = takeFromInventory();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(ad);
            }
        });
    }

    private NativeAd takeFromInventory() {
        synchronized (INVENTORY) {
            Iterator<NativeAd> it = INVENTORY.iterator();
            while (it.hasNext()) {
                NativeAd ad = it.next();
                if ((ad instanceof NativeAppInstallAd && appInstallListener != null)
                        || (ad instanceof NativeContentAd && contentListener != null)) {
                    it.remove();
                    if (adListener != null) {
                        DELIVERED.put(ad, adListener);
                    }
                    return ad;
                }
            }
            return null;
        }
    }

    private void deliver(NativeAd ad) {
        if (ad instanceof NativeAppInstallAd) {
            appInstallListener.onAppInstallAdLoaded((NativeAppInstallAd) ad);
        } else if (ad instanceof NativeContentAd) {
            contentListener.onContentAdLoaded((NativeContentAd) ad);
        } else if (adListener != null) {
            android.util.Log.d("AdLoader", "no fill for " + adUnitId);
            adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
        }
    }

    public static final class Builder {
        private final String adUnitId;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener appInstallListener;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private AdListener adListener;
        private NativeAdOptions nativeAdOptions;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            appInstallListener = listener;
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            nativeAdOptions = options;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
