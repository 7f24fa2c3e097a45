/*
 * Checks AdConfig's network work against AdControlServer, a local HTTP server that serves files
 * written into a temp folder. It covers the config fetch and its four-hour spacing, what a bad
 * body or a stopped server leaves behind, and server messages posted as notifications. The JVM
 * HTTP proxy properties send the app's requests to the server, which counts requests per path. A
 * test edits the served files with write and starts the app by calling PlayerApp.onCreate again.
 * It moves last_fetch_time or last_noti_time back past four hours to permit the next fetch.
 * waitFor pumps the main looper while OkHttp's threads run in real time.
 */
package com.syrania.videoplayer.ad;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.syrania.videoplayer.AppHost;
import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.stub.AdControlServer;
import com.syrania.videoplayer.util.HttpClient;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNotificationManager;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Ad config and server message from the ad-control stand-in. The singletons outlive each
 * test's Application, so @Before waits until no fetch of an earlier start is in flight and then
 * clears the preferences: each test then begins as a fresh install and starts the app itself.
 */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * After a fetch the keys appear in the default preferences: "avp3" as the string "off" and the
     * list entry's key as the int 30.
     */
    private static final String CONFIG = "{\"avp3\":\"off\",\"sps\":[{\"batmobi\":30}]}";
    /** The id the app posts server messages under (the decode service shows its own). */
    private static final int MESSAGE_ID = 1111;
    /**
     * 4 × 3600 × 1000 = 14 400 000 ms; tests push stored times 60 s beyond this.
     */
    private static final long FOUR_HOURS = 4 * 3600 * 1000L;
    private static File dir;
    private static AdControlServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        dir = Files.createTempDirectory("adctl").toFile();
        write("config.json", CONFIG);
        server = new AdControlServer(new File(dir, "config.json"), new File(dir, "noti.json"));
        // start returns the server's port, which becomes the proxy port.
        useProxy(server.start());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so later test classes in the same JVM do not send requests to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    @Before
    public void freshInstall() {
        AdConfig config = AdConfig.getInstance();
        // Clearing only after both flags drop keeps a late reply from an earlier start from
        // writing into the fresh preferences.
        waitFor(() -> !config.fetchingAd && !config.fetchingNoti);
        prefs().edit().clear().commit();
        // Cleared so logged() sees only this test's events.
        ShadowLog.clear();
    }

    @After
    public void restoreFiles() throws Exception {
        // Restores the served config and removes any message, so each test starts from the same
        // files.
        write("config.json", CONFIG);
        new File(dir, "noti.json").delete();
    }

    @Test
    public void configIsFetchedOnceAndKeptFourHours() {
        // Read before the start, because the server's counts add up across tests.
        int before = configRequests();
        startApp();
        waitFor(() -> prefs().getInt("batmobi", -1) == 30 && !AdConfig.getInstance().fetchingAd);
        assertEquals(before + 1, configRequests());
        // The fetched config leaves LIST_BANNER1 disabled.
        assertFalse(AdConfig.isAdEnabled(AdConfig.AdType.LIST_BANNER1));

        startApp();
        // A second start within four hours must make no request; settle gives such a request time
        // to arrive.
        settle();
        assertEquals(before + 1, configRequests());
    }

    @Test
    public void badBodyKeepsOldSettingsAndRecordsFormat() throws Exception {
        startApp();
        waitFor(() -> prefs().getInt("batmobi", -1) == 30 && !AdConfig.getInstance().fetchingAd);
        // A body that is not JSON.
        write("config.json", "<html>busy</html>");
        int before = configRequests();
        // Moves the last fetch more than four hours back so the next start fetches again.
        prefs().edit().putLong("last_fetch_time", System.currentTimeMillis() - FOUR_HOURS - 60000).commit();
        startApp();
        waitFor(() -> configRequests() == before + 1 && !AdConfig.getInstance().fetchingAd);
        assertTrue(logged("event adFail, label format"));
        // The values from the earlier good fetch are kept.
        assertEquals("off", prefs().getString("avp3", null));
        assertEquals(30, prefs().getInt("batmobi", -1));
    }

    @Test
    public void unreachableServerRecordsFailureAndWaitsFourHours() throws Exception {
        server.stop();
        try {
            startApp();
            // last_fetch_time is set even though the request failed.
            waitFor(() -> prefs().getLong("last_fetch_time", 0) != 0 && !AdConfig.getInstance().fetchingAd);
            assertTrue(logged("event adFail, label "));
        } finally {
            // Restarted in finally so later tests have a server even if an assertion fails; the
            // proxy is set again to whatever port start returns.
            useProxy(server.start());
        }
        int before = configRequests();
        startApp();
        settle();
        // Within four hours of the failed fetch, a start sends no request.
        assertEquals(before, configRequests());

        prefs().edit().putLong("last_fetch_time", System.currentTimeMillis() - FOUR_HOURS - 60000).commit();
        startApp();
        waitFor(() -> configRequests() == before + 1);
    }

    @Test
    public void serverMessageIsPostedOncePerKey() throws Exception {
        File picture = new File(dir, "picture.png");
        // A 64×32 PNG, served to the app by a file URI in "img".
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", picture);
        write("noti.json", "{\"key\":\"k1\",\"url\":\"http://example.com/promo\",\"img\":\""
                + Uri.fromFile(picture) + "\",\"msg\":{\"title\":\"New player\",\"body\":\"Try it now\"}}");
        startApp();
        NotificationManager manager = (NotificationManager)
                AppHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowNotificationManager notifications = shadowOf(manager);
        waitFor(() -> notifications.getNotification(MESSAGE_ID) != null);
        Notification notification = notifications.getNotification(MESSAGE_ID);
        // Android 8+ drops a notification whose channel does not exist.
        assertNotNull(manager.getNotificationChannel(String.valueOf(notification.getChannelId())));
        assertEquals("New player", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Try it now", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // A message that includes a picture is posted with BigPictureStyle.
        assertEquals(Notification.BigPictureStyle.class.getName(), notification.extras.getString(Notification.EXTRA_TEMPLATE));
        // Sending the content intent starts a VIEW activity for the message's url.
        notification.contentIntent.send();
        Intent opened = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://example.com/promo", opened.getDataString());

        // Cancels the shown message, so a repost of key k1 would be visible.
        manager.cancelAll();
        assertEquals(0, fetchMessageAgain(notifications));

        write("noti.json", "{\"key\":\"k2\",\"url\":\"http://example.com/promo\",\"msg\":{\"body\":\"No title\"}}");
        // A new key whose msg has no title, and no picture, also gives no notification.
        assertEquals(0, fetchMessageAgain(notifications));
    }

    /** Starts the app again four hours after the last message fetch; 1 if a message is then shown. */
    private int fetchMessageAgain(ShadowNotificationManager notifications) {
        int before = server.getRequestCount(AdControlServer.NOTIFICATION_PATH);
        prefs().edit().putLong("last_noti_time", System.currentTimeMillis() - FOUR_HOURS - 60000).commit();
        startApp();
        // Waits for exactly one more message request and for the fetch to finish.
        waitFor(() -> server.getRequestCount(AdControlServer.NOTIFICATION_PATH) == before + 1
                && !AdConfig.getInstance().fetchingNoti);
        // 300 ms more of main-looper time lets a posting queued there happen before the check.
        new AppHost().run(300);
        return notifications.getNotification(MESSAGE_ID) == null ? 0 : 1;
    }

    /** The app's start, as the launcher brings it up in a new process: PlayerApp.onCreate. */
    private static void startApp() {
        ((PlayerApp) AppHost.app()).onCreate();
    }

    private static int configRequests() {
        return server.getRequestCount(AdControlServer.CONFIG_PATH);
    }

    private static SharedPreferences prefs() {
        // The default preferences hold both fetch times and the fetched config keys.
        return PreferenceManager.getDefaultSharedPreferences(AppHost.app());
    }

    private static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // Matches only StatService entries whose message starts with the text.
            if ("StatService".equals(item.tag) && item.msg.startsWith(text)) {
                return true;
            }
        }
        return false;
    }

    private static void write(String name, String body) throws Exception {
        Files.write(new File(dir, name).toPath(), body.getBytes("UTF-8"));
    }

    /** Points the JVM proxy at port and drops OkHttp's pooled connections to an earlier server. */
    private static void useProxy(int port) throws Exception {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        // Reads HttpClient's private field "client" by reflection to reach its connection pool.
        Field client = HttpClient.class.getDeclaredField("client");
        client.setAccessible(true);
        ((OkHttpClient) client.get(HttpClient.getInstance())).connectionPool().evictAll();
    }

    /** Lets OkHttp's threads answer (real time, bounded) while the main looper runs. */
    private static void waitFor(BooleanSupplier done) {
        // A 20 s real-time limit; the assertion fails with "timed out" once it passes.
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs tasks posted to the main thread, such as replies handed over from OkHttp's
            // threads.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Gives a request that should not come the time it would need. */
    private static void settle() {
        // Waits 800 ms of real time, pumping the main looper the whole while.
        long end = System.currentTimeMillis() + 800;
        waitFor(() -> System.currentTimeMillis() > end);
    }
}
