/*
 * Singleton holding at most one cached AdInfo per placement. getAd serves that entry only while it
 * has an intent whose "fpkg" extra is empty or names an app that is not installed. Otherwise the
 * entry is dropped and a built-in ad from DefaultAdHelper is returned instead.
 */
package com.syrania.videoplayer.ad.business;

import android.graphics.Bitmap;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.ad.AdConfig;
import com.syrania.videoplayer.imageloader.DisplayOptions;
import com.syrania.videoplayer.util.AppUtils;
import com.syrania.videoplayer.util.DeviceUtils;

import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;

/**
 * 广告缓存处理
 *
 */
public class AdCache {
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread sees a partly
     * built instance.
     */
    private static volatile AdCache instance;
    private int lastIndex = -2;
    private boolean enabled;
    protected ArrayBlockingQueue<AdInfo> preloadQueue = new ArrayBlockingQueue<AdInfo>(6);
    private DisplayOptions imageOptions;

    private HashMap<AdConfig.AdType, AdInfo> cachedAds;

    private AdCache() {
        imageOptions = new DisplayOptions.ImageOptionsBuilder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        cachedAds = new HashMap<AdConfig.AdType, AdInfo>();
    }

    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    /**
     * 获取缓存的广告，没有可用的缓存时返回缺省广告
     *
     * @param usage 广告的使用平台
     * @return 返回广告对象
     */
    public final AdInfo getAd(AdConfig.AdType usage) {
        // The cache is consulted only while enabled is false, its default value.
        if (!enabled) {
            AdInfo ad = cachedAds.get(usage);
            if (ad != null) {
                // An entry with no intent is removed just like one whose fpkg app is installed;
                // both cases fall through to the default ad.
                if (ad.intent != null) {
                    String fpkg = ad.intent.getStringExtra("fpkg");
                    if (DeviceUtils.isNullOrEmpty(fpkg) || !AppUtils.isPackageInstalled(PlayerApp.getContext(), fpkg)) {
                        return ad;
                    }
                }
                cachedAds.remove(usage);
            }
        }

        // May be null when DefaultAdHelper finds no candidate.
        return DefaultAdHelper.pickDefaultAd(usage);
    }
}
