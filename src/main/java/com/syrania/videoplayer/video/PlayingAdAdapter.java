/*
 * Drives the pause-banner ad shown over the player. loadAd asks AdManager for an ad only when ads
 * of this type are enabled and the network is up. The callback then stores an AdSlot here, and the
 * two image listeners fill its banner and logo asynchronously. showReadyAd opens the ad fragment
 * once the slot is ready, or drops an expired slot and loads again; dismissAd and releaseAd clear
 * the slot. The slot, fragment, loader and options are package-private so the callback and
 * listeners can write them directly.
 */
package com.syrania.videoplayer.video;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.View;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.activity.VideoPlayerActivity;
import com.syrania.videoplayer.ad.AdConfig;
import com.syrania.videoplayer.ad.AdData;
import com.syrania.videoplayer.ad.AdManager;
import com.syrania.videoplayer.fragment.PlayingAdFragment;
import com.syrania.videoplayer.imageloader.DisplayOptions;
import com.syrania.videoplayer.imageloader.ImageLoader;
import com.syrania.videoplayer.sdk.StatSdk;
import com.syrania.videoplayer.util.DeviceUtils;
import com.syrania.videoplayer.util.FragmentUtils;
import com.syrania.videoplayer.util.LogUtil;
import com.baidu.mobstat.StatService;

public final class PlayingAdAdapter {
    /**
     * The loader and both option sets are created once, by the first data-backed ad result, and
     * reused for later loads.
     */
    DisplayOptions bannerOptions;
    ImageLoader imageLoader;
    DisplayOptions logoOptions;
    /**
     * The pending or shown ad. It is null until a result arrives and again after any clear.
     */
    AdSlot adSlot;
    /**
     * Set by showReadyAd and set back to null only by dismissAd(0).
     */
    PlayingAdFragment adFragment;

    private VideoPlayerActivity activity;
    private AdConfig.AdType adType;

    public PlayingAdAdapter(VideoPlayerActivity activity) {
        this.adType = AdConfig.AdType.PAUSE_BANNER;
        this.activity = activity;
    }

    public final void loadAd() {
        boolean networkAvailable = DeviceUtils.isNetworkAvailable(this.activity);
        boolean adEnabled = AdConfig.isAdEnabled(this.adType);
        LogUtil.debug("PlayingAdAdapter", "ad load..:" + this.adType.toString());
        // With either condition false, no request is made, so no callback follows.
        if (adEnabled && networkAvailable) {
            LogUtil.debug("PlayingAdAdapter", "exe do ad load..:" + this.adType.toString());
            AdManager.getInstance().loadAd(this.adType, new PlayingAdCallback(this));
            return;
        }
        LogUtil.debug("PlayingAdAdapter", "home ad no load..:" + this.adType.toString());
    }

    public final void releaseAd() {
        if (this.adSlot != null) {
            this.adSlot.clear();
            this.adSlot = null;
        }
        // The type is released in AdManager even when no slot exists, and any showing fragment is
        // left in place.
        AdManager.getInstance().release(this.adType);
    }

    public final boolean handleBackPressed() {
        return this.adFragment != null ? this.adFragment.onBackPressed() : false;
    }

    /**
     * Only mode 0 removes the fragment. Every mode clears the slot and starts a new load, so one
     * dismissal queues the next ad.
     */
    public final void dismissAd(int mode) {
        if ((mode == 0) && (this.adFragment != null)) {
            FragmentUtils.commitSafely(this.activity.getSupportFragmentManager().beginTransaction().remove(this.adFragment));
            this.adFragment = null;
        }
        if (this.adSlot != null) {
            this.adSlot.clear();
            this.adSlot = null;
        }
        loadAd();
    }

    public final void showReadyAd() {
        // A slot still waiting for its banner is neither ready nor expired, so in that case this
        // call does nothing. The slot is kept after the fragment starts.
        if ((this.adSlot != null) && (this.adSlot.isReady())) {
            StatService.onEvent(PlayerApp.getContext(), "adclick", "playstop_adshow");
            this.adFragment = PlayingAdFragment.start(this.activity, this.adSlot.adData, this.adSlot.logoBitmap, this.adSlot.bannerBitmap, this.adSlot.bannerView, this.adType);
            StatSdk.onEvent("adclick", "inplaystop_adshow");
            return;
        }
        if ((this.adSlot != null) && (this.adSlot.isExpired())) {
            this.adSlot.clear();
            this.adSlot = null;
            loadAd();
        }
    }

    /**
     * loadTime is -1 until a banner bitmap or view is set. clear resets it, so a cleared slot is
     * neither ready nor expired.
     */
    static final class AdSlot {
        public AdData adData;
        public Bitmap bannerBitmap;
        public Bitmap logoBitmap;

        public View bannerView;

        /**
         * Taken from elapsedRealtime, which keeps counting through deep sleep and ignores
         * wall-clock changes.
         */
        private long loadTime;

        AdSlot(AdData adData) {
            this.loadTime = -1;

            this.adData = adData;
        }


        public final void setBannerBitmap(Bitmap bitmap) {
            this.bannerBitmap = bitmap;
            this.loadTime = SystemClock.elapsedRealtime();
        }

        public final void setBannerView(View view) {
            this.bannerView = view;
            this.loadTime = SystemClock.elapsedRealtime();
        }

        /**
         * 1800000 ms is 30 minutes after the banner bitmap or view was set. A slot whose banner is
         * still loading has not expired.
         */
        public final boolean isExpired() {
            return (this.loadTime > 0L) && (SystemClock.elapsedRealtime() - this.loadTime > 1800000L);
        }

        /**
         * Example: a banner set at 1000 ms of elapsed time stays ready until past 1801000 ms.
         * After that, showReadyAd discards the slot and loads again.
         */
        public final boolean isReady() {
            if ((this.loadTime > 0L) && (!isExpired()) && ((this.bannerBitmap != null) || (this.bannerView != null))) {
                return true;
            }
            return false;
        }


        public final void clear() {
            this.adData = null;
            this.bannerBitmap = null;
            this.logoBitmap = null;
            this.loadTime = -1L;
            this.bannerView = null;
        }
    }

}
