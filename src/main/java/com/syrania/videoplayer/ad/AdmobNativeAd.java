/*
 * Native-ad handler for one ad type. doLoad builds an AdLoader that accepts both app-install and
 * content formats and attaches three listeners. The listeners share this object's package-private
 * state: loading stops parallel requests, and nativeAd and nativeAdView are set once an ad
 * arrives. reset destroys whatever ad is stored and clears both references.
 */
package com.syrania.videoplayer.ad;

import android.view.View;

import com.syrania.videoplayer.PlayerApp;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeContentAd;

import java.util.HashMap;

public final class AdmobNativeAd extends AdHandler {
    /**
     * CHARGE_BANNER and PAUSE_BANNER share one unit id. Types with no entry make getAdUnitId return
     * null.
     */
    private static HashMap<AdConfig.AdType, String> adUnitIds = new HashMap<>();
    static {
        adUnitIds.put(AdConfig.AdType.CHARGE_BANNER, "YOUR_ADMOB_CHARGE_PAUSE_NATIVE_UNIT_ID");
        adUnitIds.put(AdConfig.AdType.HOME_BANNER, "YOUR_ADMOB_HOME_NATIVE_UNIT_ID");
        adUnitIds.put(AdConfig.AdType.PAUSE_BANNER, "YOUR_ADMOB_CHARGE_PAUSE_NATIVE_UNIT_ID");
    }
    /**
     * Set by doLoad and cleared by each listener callback; while it is true, doLoad does nothing.
     */
    boolean loading;
    NativeAd nativeAd;
    NativeAdView nativeAdView;
    @Override
    protected Object getAdUnitId(AdConfig.AdType adType) {
        return adUnitIds.get(adType);
    }
    public AdmobNativeAd(AdConfig.AdType adType) {
        super(adType);
    }

    @Override
    protected void doLoad() {
        // LIST_BANNER1 is never requested here, and it has no entry in adUnitIds either.
        if (adType == AdConfig.AdType.LIST_BANNER1) {
            return;
        }

        if (!loading) {
            loading = true;
            // adUnitId comes from the base class and is cast to String, the type getAdUnitId
            // returns in this class.
            AdLoader.Builder builder = new AdLoader.Builder(PlayerApp.getContext(), ((String) adUnitId));
            builder.forAppInstallAd(new AdmobAppInstallListener(this));
            builder.forContentAd(new AdmobContentListener(this));
            AdLoader adLoader = builder.withAdListener(new AdmobAdListener(this))
                    .withNativeAdOptions(new NativeAdOptions.Builder()
                            .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT).build())
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        }
    }

    @Override
    protected void bindView(View view) {
    }

    @Override
    public void reset() {
        super.reset();
        if (nativeAd instanceof NativeAppInstallAd) {
            NativeAppInstallAd nativeAppInstallAd = (NativeAppInstallAd) nativeAd;
            // For an install ad with video, the media view is unregistered and the ad rebound to
            // the view without it before the ad is destroyed.
            if (nativeAppInstallAd.getVideoController().hasVideoContent() && (nativeAdView instanceof NativeAppInstallAdView)) {
                ((NativeAppInstallAdView)nativeAdView).setMediaView(null);
                ((NativeAppInstallAdView)nativeAdView).setNativeAd(nativeAppInstallAd);
            }
            nativeAppInstallAd.destroy();
        } else if (nativeAd instanceof NativeContentAd) {
            NativeContentAd nativeContentAd = (NativeContentAd) nativeAd;
            nativeContentAd.destroy();
        }
        // Cleared so a second reset does not destroy the same ad again.
        nativeAd = null;
        nativeAdView = null;
    }

}
