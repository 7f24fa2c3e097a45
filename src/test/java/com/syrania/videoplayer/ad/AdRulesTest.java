/*
 * Drives AdManager as the app's views do and checks what each load's callback hears. Before a
 * load, a test fills the static INVENTORY lists of the EtapLib and AdLoader test SDKs and sets the
 * BatMobi ratio through shared preferences. The answers are posted to the main looper, so load
 * idles it before reading the Results strings. No-fill attempts are counted from the log, and the
 * BatMobi cache age is moved back by reflection. @After empties both inventories so no ad carries
 * over to the next test.
 */
package com.syrania.videoplayer.ad;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;

import com.etap.Ad;
import com.etap.EtapLib;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.syrania.videoplayer.AppHost;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.ad.business.AdCache;
import com.syrania.videoplayer.ad.business.AdInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the ads rest on: AdConfig's defaults, AdManager's source choice and its one
 * fallback per load, BatMobi's 30-minute cache and a house-ad pick. AdManager outlives each test's
 * Application, so @Before drops it by reflection (a new process).
 */
@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {
    private AdManager manager;

    @Before
    public void newProcess() throws Exception {
        // Nulling the static field makes the next getInstance build a fresh manager with default
        // prefs and no held ads.
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = AdManager.getInstance();
        // Clearing here keeps noFills counting only this test's log lines.
        ShadowLog.clear();
    }

    @After
    public void emptyInventories() throws Exception {
        // Both SDK classes keep their ads in a static INVENTORY list that outlives the test.
        for (Class<?> standIn : new Class<?>[] {EtapLib.class, AdLoader.class}) {
            Field inventory = standIn.getDeclaredField("INVENTORY");
            inventory.setAccessible(true);
            List<?> list = (List<?>) inventory.get(null);
            // addToInventory and the take methods lock this same list, so clearing under it cannot
            // interleave with a load still in flight.
            synchronized (list) {
                list.clear();
            }
        }
    }

    @Test
    public void everyAdPositionIsOnUntilTheServerSaysOff() {
        // With fresh preferences every position must report enabled.
        for (AdConfig.AdType type : AdConfig.AdType.values()) {
            assertTrue(type.name(), AdConfig.isAdEnabled(type));
        }
        // A config without the key stores "" for it.
        prefs().edit().putString("avp2", "").commit();
        // An empty "avp2" value still has to count as on.
        assertTrue(AdConfig.isAdEnabled(AdConfig.AdType.PAUSE_BANNER));
    }

    @Test
    public void sourceFollowsPositionAndBatMobiRatio() {
        EtapLib.addToInventory(ad("Direct"));
        AdLoader.addToInventory(contentAd());
        // LIST_BANNER1 gets BatMobi at the default ratio even with an AdMob ad waiting, while
        // CHARGE_BANNER gets AdMob.
        assertEquals(Arrays.asList("batmobi Direct"), load(AdConfig.AdType.LIST_BANNER1));
        assertEquals(Arrays.asList("admob"), load(AdConfig.AdType.CHARGE_BANNER));

        // At ratio 100 CHARGE_BANNER switches to BatMobi.
        setBatMobiRatio(100);
        EtapLib.addToInventory(ad("Direct again"));
        assertEquals(Arrays.asList("batmobi Direct again"), load(AdConfig.AdType.CHARGE_BANNER));
    }

    @Test
    public void eachLoadFallsBackToTheOtherSourceOnce() {
        setBatMobiRatio(100);
        AdLoader.addToInventory(contentAd());
        // At ratio 100 only the AdMob inventory has an ad, so "admob" proves a failed BatMobi try
        // falls back to AdMob.
        assertEquals(Arrays.asList("admob"), load(AdConfig.AdType.CHARGE_BANNER));

        setBatMobiRatio(0);
        ShadowLog.clear();
        // With both inventories empty the callback still hears exactly one "none", and each SDK
        // logged one no-fill: one try per source, no loop.
        assertEquals(Arrays.asList("none"), load(AdConfig.AdType.CHARGE_BANNER));
        assertEquals(1, noFills("AdLoader"));
        assertEquals(1, noFills("EtapLib"));

        ShadowLog.clear();
        assertEquals(Arrays.asList("none"), load(AdConfig.AdType.LIST_BANNER1));
        // A LIST_BANNER1 load that finds no BatMobi ad must not ask AdLoader at all.
        assertEquals(0, noFills("AdLoader"));
    }

    @Test
    public void batMobiAdArrivingAfterReleaseIsKeptThirtyMinutes() throws Exception {
        setBatMobiRatio(100);
        EtapLib.addToInventory(ad("Late"));
        // The answer is only posted, so release runs before the ad arrives, and idle then delivers
        // it.
        manager.loadAd(AdConfig.AdType.HOME_BANNER, new Results());
        manager.release(AdConfig.AdType.HOME_BANNER);
        idle();
        Thread.sleep(20); // the user comes back later
        // The inventory is empty by now, so "batmobi Late" can only come from the ad kept after
        // release.
        assertEquals(Arrays.asList("batmobi Late"), load(AdConfig.AdType.HOME_BANNER));

        Field directAds = AdManager.class.getDeclaredField("directAds");
        directAds.setAccessible(true);
        Object handler = ((Map<?, ?>) directAds.get(manager)).get(AdConfig.AdType.HOME_BANNER);
        Field loadedTime = BatMobiNativeAd.class.getDeclaredField("loadedTime");
        loadedTime.setAccessible(true);
        // Backdating by 31 minutes (1,860,000 ms) puts the kept ad past the 30-minute limit, so
        // the next load must answer "none".
        loadedTime.setLong(handler, System.currentTimeMillis() - 31 * 60 * 1000L);
        assertEquals(Arrays.asList("none"), load(AdConfig.AdType.HOME_BANNER));
    }

    @Test
    public void chargeHouseAdIsBatterySaverAndOpensItsStorePage() {
        AdInfo house = null;
        // Twenty picks in a row must all be the battery house ad, so a pick that varied between
        // calls would fail here.
        for (int i = 0; i < 20; i++) {
            house = AdCache.getInstance().getAd(AdConfig.AdType.CHARGE_BANNER);
            assertEquals(R.mipmap.default_ad_battery, house.getIconRes());
        }
        // The last pick's click must start a VIEW intent for the battery app's store page.
        house.clickListener.onClick();
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().endsWith("details?id=com.syrania.battery"));
    }

    /** One load as the app's views ask for it; returns what the callback heard. */
    private List<String> load(AdConfig.AdType type) {
        Results results = new Results();
        manager.loadAd(type, results);
        // Without idling, the posted SDK answers would not have run and got would be empty.
        idle();
        return results.got;
    }

    private void setBatMobiRatio(int ratio) {
        // commit writes synchronously, and loadPrefs makes the manager re-read the ratio before
        // the next load.
        prefs().edit().putInt("batmobi", ratio).commit();
        manager.loadPrefs();
    }

    private static int noFills(String tag) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Both SDK test classes log "no fill for <id>" under their own tag when their
            // inventory is empty.
            if (tag.equals(item.tag) && item.msg.startsWith("no fill")) {
                count++;
            }
        }
        return count;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(AppHost.app());
    }

    /**
     * The icon url names no real file and the null creative leaves the ad without one, which is
     * enough for tests that never draw it.
     */
    private static Ad ad(String name) {
        return new Ad(name, "desc", "file:///nonexistent/icon.png", null);
    }

    private static NativeContentAd contentAd() {
        return new NativeContentAd("Check", "Body", "Open", new ColorDrawable(Color.BLUE), null);
    }

    private static final class Results implements AdCallback {
        final List<String> got = new ArrayList<>();

        @Override
        public void onAdResult(boolean success, AdData data, View view) {
            // A success with AdData counts as BatMobi and one without it as AdMob, so these tests
            // rely on AdMob answers carrying no AdData.
            got.add(!success ? "none" : data != null ? "batmobi " + data.getTitle() : "admob");
        }

        @Override
        public void onClicked() {
        }
    }
}
