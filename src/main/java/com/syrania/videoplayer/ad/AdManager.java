/*
 * Picks an ad source for each placement, starts that source's handler and records the choice so
 * bindView can send the container to the same handler. Handlers are created on first use and kept
 * per placement in directAds or checkAds. sourceTypes records which of those two maps is active.
 * requestCounts limits tryLoad to one switch to the other source per loadAd call. The expected
 * order per placement is loadAd, then tryLoad on a failure, then bindView, with release dropping
 * the listeners. The class also starts the etap SDK once and prefetches ad images.
 */
package com.syrania.videoplayer.ad;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.preference.PreferenceManager;
import android.view.View;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.imageloader.DisplayOptions;
import com.syrania.videoplayer.imageloader.ImageLoader;
import com.syrania.videoplayer.util.DeviceUtils;
import com.etap.Ad;
import com.etap.EtapAdConfig;
import com.etap.EtapLib;

import java.util.HashMap;
import java.util.Random;

/**
 * @Title: AdManager.java
 * @Path com.syrania.videoplayer.ad.AdManager.java
 */
public final class AdManager {
    /**
     * Checked and set inside the synchronized initSdk, so EtapLib.init runs at most once for this
     * manager.
     */
    private boolean sdkInitialized = false; // etap初始化判断
    private int bannerRatio;
    /**
     * Percentage chance that a placement other than LIST_BANNER1 goes to the direct source; 0
     * sends all such placements to the check source.
     */
    private int batmobiRatio;   // batmobi广告来源随机的概率值
    private boolean forceLoad;
    private HashMap<AdConfig.AdType, AdHandler> directAds; // batmobi广告来源
    private HashMap<AdConfig.AdType, AdHandler> checkAds; // admob广告来源
    private HashMap<AdConfig.AdType, Integer> sourceTypes; // 当前广告来源: 0为directAds, 1为checkAds, -1为无
    /**
     * Reset to 0 by every loadAd; tryLoad only proceeds while it is 0.
     */
    private HashMap<AdConfig.AdType, Integer> requestCounts; // 已经请求广告的次数
    private Random random;
    /**
     * Shared by loadImage; images are kept in memory and on disk, decoded as RGB_565 (2 bytes per
     * pixel).
     */
    private final DisplayOptions imageOptions;

    private AdManager() {
        directAds = new HashMap<AdConfig.AdType, AdHandler>();
        checkAds = new HashMap<AdConfig.AdType, AdHandler>();
        sourceTypes = new HashMap<AdConfig.AdType, Integer>();
        requestCounts = new HashMap<AdConfig.AdType, Integer>();
        random = new Random();
        forceLoad = false;
        imageOptions = new DisplayOptions.ImageOptionsBuilder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
        // Reads preferences through PlayerApp.getContext(), so the application context must exist
        // before the first getInstance call.
        loadPrefs();
    }

    private static AdManager instance;

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /**
     * read preference settings from the default shared preferences
     *
     * @Title: loadPrefs
     */
    protected final void loadPrefs() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(PlayerApp.getContext());
        // The default of -1 marks a missing key, which is then clamped to 0 below.
        batmobiRatio = prefs.getInt("batmobi", -1);
        if (batmobiRatio < 0) {
            batmobiRatio = 0;
        }
        bannerRatio = 100;
    }

    /**
     * 开始获取广告
     *
     * @param position
     * @param listener
     */
    public synchronized final void loadAd(final AdConfig.AdType position, final AdCallback listener) {
        // Each new load may fall back once again. The source is chosen next: LIST_BANNER1 always
        // goes direct, and any other placement goes direct only when random.nextInt(100) <
        // batmobiRatio. For example, with a ratio of 30, draws 0 to 29 (30%) go direct and the
        // rest go to the check source.
        requestCounts.put(position, 0);
        // 此处取容斥关系，意味着广告的第一来源为batmobi
        final boolean useDirect = !(position != AdConfig.AdType.LIST_BANNER1 && random.nextInt(100) >= batmobiRatio);
        // 根据配置文件，与广告展示位置进行随机，选择广告来源，并申请广告
        switch (useDirect ? 1 : 0) {
            case 1:
                // Recorded before start, so bindView or tryLoad called from the handler's callback
                // already see this source.
                sourceTypes.put(position, 0);
                AdHandler directAd = directAds.get(position);
                // One handler per placement is reused across loads; only its listener is replaced
                // by start.
                if (directAd == null) {
                    directAd = new BatMobiNativeAd(position);
                    directAds.put(position, directAd);
                }
                directAd.start(listener, forceLoad);
                break;
            default:
                sourceTypes.put(position, 1);
                AdHandler checkAd = checkAds.get(position);
                if (checkAd == null) {
                    checkAd = new AdmobNativeAd(position);
                    checkAds.put(position, checkAd);
                }
                checkAd.start(listener, forceLoad);
                break;
        }
    }

    /**
     * 广告绑定视图
     *
     * @param position  广告展示位置
     * @param container the view to render the ad
     */
    public final void bindView(AdConfig.AdType position, View container) {
        // A placement never loaded, or with no entry, becomes -1, which matches no case, so
        // nothing is bound.
        int sourceType = sourceTypes.get(position) != null ? sourceTypes.get(position) : -1;
        switch (sourceType) {
            case 0:
                AdHandler directAd = directAds.get(position);
                if (directAd != null)
                    directAd.bindView(container);
                break;
            case 1:
                AdHandler checkAd = checkAds.get(position);
                if (checkAd != null)
                    checkAd.bindView(container);
                break;
        }
    }

    /**
     * 释放广告资源
     *
     * @param position 广告展示位置
     */
    public final void release(AdConfig.AdType position) {
        // 取消广告的监听回掉任务
        AdHandler directAd = directAds.get(position);
        // Both handlers are reset because a fallback may have started either one; they stay cached
        // for the next loadAd.
        if (directAd != null)
            directAd.reset();

        AdHandler checkAd = checkAds.get(position);
        if (checkAd != null)
            checkAd.reset();
        // -1 turns later bindView calls for this placement into no-ops until the next loadAd.
        sourceTypes.put(position, -1);
    }

    /**
     * 若广告第一来源申请失败，则去申请广告第二广告来源
     *
     * @param position 广告位置
     * @param listener 监听
     * @param badSrc   不可用的来源
     * @return 是否对广告第二来源进行申请
     */
    protected final boolean tryLoad(final AdConfig.AdType position, final AdCallback listener, final int badSrc) {
        // A missing entry (tryLoad before any loadAd) counts as 0.
        int reqCount = requestCounts.get(position) == null ? 0 : requestCounts.get(position);
        // 申请次数已经大于0，则直接返回
        if (reqCount > 0)
            return false;
        // 如果为list banner1 && batmobi广告位，直接返回不处理
        if ((badSrc == 0 && position == AdConfig.AdType.LIST_BANNER1))
            return false;
        // Incremented before the other source starts, so that source's own failure cannot bounce
        // back. Trace: loadAd sets 0, the direct source fails, tryLoad(p, l, 0) sees 0, stores 1
        // and starts the check source; if that fails, tryLoad(p, l, 1) sees 1 and returns false.
        requestCounts.put(position, reqCount + 1);
        // badSrc names the source that failed: 0 (direct) switches to the check handler, 1 (check)
        // switches to the direct handler.
        if (badSrc == 0) {
            sourceTypes.put(position, 1);
            AdHandler checkAd = checkAds.get(position);
            if (checkAd == null) {
                checkAd = new AdmobNativeAd(position);
                checkAds.put(position, checkAd);
            }
            checkAd.start(listener, forceLoad);
        } else if (badSrc == 1) {
            sourceTypes.put(position, 0);
            AdHandler directAd = directAds.get(position);
            if (directAd == null) {
                directAd = new BatMobiNativeAd(position);
                directAds.put(position, directAd);
            }
            directAd.start(listener, forceLoad);
        }
        return true;
    }

    /**
     * 初始化etap广告sdk
     *
     * @Title: initSdk
     */
    public final synchronized void initSdk() {
        if (!sdkInitialized) {
            EtapAdConfig config = new EtapAdConfig();
            // The SDK is asked for up to 50 ads with 1200x627 creatives.
            config.setAdsNum(50);
            config.setCreatives(Ad.AD_CREATIVE_SIZE_1200x627);
            config.setChannel("YOUR_ETAP_CHANNEL");
            EtapLib.init(PlayerApp.getContext(), "YOUR_ETAP_APP_KEY", config);
            sdkInitialized = true;
        }
    }

    /**
     * 加载广告图片，尽量缓存在本地
     *
     * @Title: loadImage
     * @param url 广告图片链接
     */
    protected final void loadImage(final String url) {
        // Null or empty URLs are ignored. Nothing is returned, so the call only loads the image
        // under the caching options in imageOptions.
        if (!DeviceUtils.isNullOrEmpty(url)) {
            ImageLoader.getInstance().loadImage(url, imageOptions, null);
        }
    }
}
