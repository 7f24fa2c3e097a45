/*
 * Native-ad handler for one ad type backed by the etap library, and also that library's listener.
 * doLoad either replays a cached ad younger than 30 minutes or requests up to five ads in the
 * large creative size. onAdLoadFinish picks one ad at random and reports it to the current
 * callback. With no callback, it caches the ad, stamps loadedTime and prefetches its images
 * through AdManager. Failures clear the state and hand the callback to AdManager.tryLoad, and a
 * click drops the cached ad without cleaning the native object.
 */
package com.syrania.videoplayer.ad;

import android.view.View;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.util.LogUtil;
import com.etap.Ad;
import com.etap.AdError;
import com.etap.EtapAdType;
import com.etap.EtapBuild;
import com.etap.EtapLib;
import com.etap.EtapNative;
import com.etap.IAdListener;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public final class BatMobiNativeAd extends AdHandler implements IAdListener {
    private static HashMap<AdConfig.AdType, String> adUnitIds = new HashMap<>();
    static {
        adUnitIds.put(AdConfig.AdType.HOME_BANNER, "YOUR_BATMOBI_HOME_PLACEMENT_ID");
        adUnitIds.put(AdConfig.AdType.PAUSE_BANNER, "YOUR_BATMOBI_PAUSE_PLACEMENT_ID");
        adUnitIds.put(AdConfig.AdType.LIST_BANNER1, "YOUR_BATMOBI_LIST1_PLACEMENT_ID");
        adUnitIds.put(AdConfig.AdType.LIST_BANNER2, "YOUR_BATMOBI_LIST2_PLACEMENT_ID");
        adUnitIds.put(AdConfig.AdType.LIST_BANNER3, "YOUR_BATMOBI_LIST3_PLACEMENT_ID");
        adUnitIds.put(AdConfig.AdType.CHARGE_BANNER, "YOUR_BATMOBI_CHARGE_PLACEMENT_ID");
    }

    /**
     * Nonzero only while an ad is cached with no callback waiting; 0 makes the cache check fail.
     */
    private long loadedTime;
    private boolean loading;
    private EtapNative etapNative;
    private Ad ad;
    private Random random = new Random();
    @Override
    protected Object getAdUnitId(AdConfig.AdType adType) {
        return adUnitIds.get(adType);
    }

    protected BatMobiNativeAd(AdConfig.AdType adType) {
        super(adType);
    }

    @Override
    protected void doLoad() {
        if (!loading) {
            // reuse a cached ad loaded less than 30 minutes ago
            if (etapNative != null) {
                long t = System.currentTimeMillis() - loadedTime;
                // t > 0 rejects a clock that moved backwards. An ad loaded 10 minutes ago gives t
                // = 600000, under 1800000, so it is replayed without a request. With loadedTime 0,
                // t is the whole epoch time and fails the check.
                if (t > 0L && t < 1800*1000L) {
                    if (listener != null && ad != null) {
                        listener.onAdResult(true, new AdData(ad), null);
                    }
                    // Returns even with no callback, so no new request is made during the cache
                    // window.
                    return;
                }
            }

            loading = true;
            EtapBuild.Builder builder = new EtapBuild.Builder(PlayerApp.getContext(), (String) adUnitId, EtapAdType.NATIVE.getType(), this);
            builder.setCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
            // Several ads are requested so onAdLoadFinish can choose among them.
            builder.setAdsNum(5);
            EtapBuild etapBuild = builder.build();

            EtapLib.load(etapBuild);
        }
    }

    @Override
    protected void bindView(View nativeAdContainer) {
        // Does nothing until a load has succeeded and an ad is selected.
        if (etapNative != null && ad != null) {
            etapNative.registerView(nativeAdContainer, ad);
        }
    }

    @Override
    public void reset() {
        super.reset();
        // The public reset also cleans the native object; the click path calls reset(false)
        // instead.
        reset(true);
    }

    private void reset(boolean clean) {
        if (etapNative != null && clean) {
            etapNative.clean();
        }
        etapNative = null;
        ad = null;
        loading = false;
        loadedTime = 0;
    }

    @Override
    public void onAdLoadFinish(Object etapNativeAd) {
        loading = false;
        boolean success = false;
        if (etapNativeAd instanceof EtapNative) {
            etapNative = (EtapNative) etapNativeAd;
            List<Ad> adList = etapNative.getAds();
            if (adList != null) {
                int size = adList.size();
                if (size > 0) {
                    success = true;
                    int index = 0;
                    if (size > 1) {
                        // With five ads, nextInt(5) yields 0 to 4; a single ad always uses index
                        // 0.
                        index = random.nextInt(size);
                    }
                    ad = adList.get(index);
                }
            }
        }

        if (success) {
            if (listener != null) {
                // A delivered ad is not cached: loadedTime 0 makes the next doLoad request again.
                loadedTime = 0;
                listener.onAdResult(true, new AdData(ad), null);
                LogUtil.debug("BatMobiNativeAd", "onAdLoadSucceeded: ");
            } else {
                // With no callback, the ad is kept for a doLoad within 30 minutes, and its icon
                // and creative are fetched ahead.
                loadedTime = System.currentTimeMillis();
                if (ad != null) {
                    AdData data = new AdData(ad);
                    AdManager mgr = AdManager.getInstance();
                    mgr.loadImage(data.getIconUrl());
                    mgr.loadImage(data.getCreativeUrl());
                }
                LogUtil.debug("BatMobiNativeAd", "onAdLoadSucceeded-cache");
            }
        } else {
            // A wrong-type or empty result takes the failure path, with no error to log.
            onAdError(null);
        }
        LogUtil.info("BatMobiNativeAd","onAdLoadFinish");
    }

    @Override
    public void onAdError(AdError adError) {
        loading = false;
        etapNative = null;
        ad = null;
        loadedTime = 0;
        if (listener != null) {
            // When tryLoad accepts, the callback is dropped here so only the next handler answers
            // it.
            if (AdManager.getInstance().tryLoad(adType, listener, 0)) {
                LogUtil.debug("BatMobiNativeAd", "try next");
                listener = null;
            } else {
                listener.onAdResult(false, null, null);
            }
        }
        if (adError != null) {
            LogUtil.info("BatMobiNativeAd","BatMobiNativeAd["+adUnitId+"]: onError() ,msg: " + adError.getMsg());
        }
    }

    @Override
    public void onAdShowed() {

    }
    @Override
    public void onAdClosed() {

    }
    @Override
    public void onAdClicked() {
        // Clears the clicked ad so it is not replayed from cache; clean is skipped on this path.
        reset(false);
        if (listener != null) {
            listener.onClicked();
        }
    }
}
