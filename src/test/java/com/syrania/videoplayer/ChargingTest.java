/*
 * Drives the charging screen through the app's real receivers. Each test sends battery, power and
 * screen broadcasts to the Application and lets AppHost move device time, so the app opens
 * ChargeScreenActivity and AppHost starts it. The tests then read the screen's views, its ad area
 * and the intents the app asks to start. Helpers build battery intents that always report AC
 * power, send each broadcast and step the looper at once, and check the shown level, time left and
 * stage against ChargeEstimator's own figures. A Recorder listener checks the monitor's dispatch
 * by kind without any screen.
 */
package com.syrania.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.BatteryManager;
import android.support.v4.view.ViewPager;
import android.text.format.DateFormat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.etap.Ad;
import com.etap.EtapLib;
import com.syrania.videoplayer.activity.SplashActivity;
import com.syrania.videoplayer.battery.chargescreen.ChargeScreenActivity;
import com.syrania.videoplayer.battery.manager.BatteryMonitorManager;
import com.syrania.videoplayer.battery.manager.ManagerRegistry;
import com.syrania.videoplayer.battery.model.BatteryInfo;
import com.syrania.videoplayer.battery.model.BatteryUpdate;
import com.syrania.videoplayer.battery.receiver.BatteryReceiver;
import com.syrania.videoplayer.battery.receiver.BatteryStateListener;
import com.syrania.videoplayer.battery.receiver.PowerConnectionListener;
import com.syrania.videoplayer.battery.receiver.ScreenStateListener;
import com.syrania.videoplayer.battery.status.ChargeEstimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The charging screen, run as a user would with the app started from its launcher.
 * The battery monitor is a process singleton that Robolectric keeps across tests while each test
 * gets a new Application, so when no battery receiver is registered on this test's Application,
 * setUp empties ManagerRegistry's map and asks for the monitor again, as PlayerApp.onCreate does in
 * a new process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChargingTest {
    /**
     * JUnit creates this folder for each test and deletes it afterwards; png() writes the ad
     * images into it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * JUnit makes a new instance for each test, so the activity and service controllers AppHost
     * keeps never carry over from one test to the next.
     */
    private final AppHost host = new AppHost();

    @Before
    public void setUp() throws Exception {
        // Ties frame callbacks, such as animation steps, to the looper clock, so they move only as
        // far as host.run moves device time.
        ShadowChoreographer.setPaused(true);
        // The receiver wrappers of this test's Application are searched; if a BatteryReceiver is
        // already among them, the monitor is bound to this Application and the reset below is
        // skipped.
        if (shadowOf(AppHost.app()).getRegisteredReceivers().stream()
                .noneMatch(w -> w.getBroadcastReceiver() instanceof BatteryReceiver)) {
            // The field is private and static, so reflection opens it and get(null) reads it
            // without an instance.
            Field managers = ManagerRegistry.class.getDeclaredField("managers");
            managers.setAccessible(true);
            ((Map<?, ?>) managers.get(null)).clear();
            // The returned manager is dropped: the call is made only so the registry builds a new
            // monitor on this Application.
            ManagerRegistry.getManager("battery_monitor_mgr");
        }
        // The splash activity needs device time before it moves on; the activity that run returns
        // is not needed here.
        host.launch(SplashActivity.class);
        host.run(2000);
    }

    @After
    public void tearDown() {
        // Ends the screens, so their timers and ad loads do not run on into the next test.
        for (ActivityController<? extends Activity> c : host.activities) {
            // Each controller goes through pause, stop and destroy in that order, as the activity
            // lifecycle requires, including activities the test itself already finished.
            c.pause().stop().destroy();
        }
    }

    // ---- the charging screen as the user meets it ----

    @Test
    public void powerConnectOpensChargingPage() {
        // Level 45 of scale 100 gives 45%, which falls in the continuous stage of the table
        // further down.
        Activity screen = connect(45, 100);
        assertTrue(screen instanceof ChargeScreenActivity);
        // FLAG_SHOW_WHEN_LOCKED lets the page show over the lock screen.
        assertTrue((screen.getWindow().getAttributes().flags
                & WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED) != 0);
        // The page opens on item 1; the swipe test below moves to item 0 to close it.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.battery_viewpager)).getCurrentItem());
        Date now = new Date();
        // The clock pattern follows the device's 12 or 24 hour setting, as the screen's does.
        String clock = DateFormat.is24HourFormat(screen) ? "H:mm" : "h:mm a";
        // The minute before is accepted as well, since the minute may turn between the moment the
        // screen set its clock and this check.
        assertTrue(text(screen, R.id.csp_time_tv).equals(format(clock, now))
                || text(screen, R.id.csp_time_tv).equals(format(clock, new Date(now.getTime() - 60000))));
        // Formatting in English keeps the weekday name the same as the screen shows under the test
        // locale.
        assertEquals(format("yyyy/M/dd EEE", now), text(screen, R.id.csp_date_tv));
        assertStatus(screen, 45, R.string.charge_status_continuous, R.mipmap.charge_lianxu);

        // The bubbles rise and fade one after another: what the four bubble layers draw changes.
        Set<Integer> frames = new HashSet<>();
        for (int i = 0; i < 10; i++) {
            host.run(300);
            int painted = 0;
            for (int id : new int[]{R.id.csp_bubble_view_1, R.id.csp_bubble_view_2,
                    R.id.csp_bubble_view_3, R.id.csp_bubble_view_4}) {
                painted += painted(screen.findViewById(id));
            }
            frames.add(painted);
        }
        assertTrue(frames.toString(), frames.size() > 3);
    }

    @Test
    public void laterBroadcastsUpdateLevelAndStage() {
        Activity screen = connect(45, 100);
        // 85% is above 80%, where the trickle stage begins.
        send(battery(85, 100));
        host.run(200);
        assertStatus(screen, 85, R.string.charge_status_trickle, R.mipmap.charge_juanliu);
        send(battery(100, 100));
        host.run(200);
        assertEquals("100", text(screen, R.id.csp_battery_level_tv));
        // At 100% the time tip gives way to the full text.
        assertEquals(screen.getString(R.string.charge_full), text(screen, R.id.csp_battery_time_remain));
    }

    @Test
    public void swipeClosesAndScreenEventsReopenWhileConnected() {
        Activity screen = connect(45, 100);
        ((ViewPager) screen.findViewById(R.id.battery_viewpager)).setCurrentItem(0);
        host.run(500);
        assertTrue(screen.isFinishing());

        // While power stays connected, screen off and then screen on each open the charging screen
        // again; run returns the activity started during its steps.
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(host.run(1000) instanceof ChargeScreenActivity);
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(host.run(1000) instanceof ChargeScreenActivity);

        // After the disconnect neither screen event starts anything, so run returns null.
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        send(new Intent(Intent.ACTION_SCREEN_OFF));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        assertNull(host.run(1000));
    }

    @Test
    public void leavingThePageStopsItsGlowAndComingBackStartsIt() {
        Activity screen = connect(45, 100);
        View glow = screen.findViewById(R.id.fcs_charge_gradient_v);
        // The charging screen is the last controller AppHost added, since connect started it last.
        ActivityController<? extends Activity> page = host.activities.get(host.activities.size() - 1);
        page.pause();
        // The alpha at pause time is the baseline: a stopped glow keeps it exactly through the
        // next 500 ms, hence a delta of 0.
        float left = glow.getAlpha();
        host.run(500);
        assertEquals(left, glow.getAlpha(), 0);
        page.resume();
        // After resume, 1500 ms of device time moves the alpha away from the value it had when
        // paused.
        host.run(1500);
        assertNotEquals(left, glow.getAlpha(), 0);
    }

    @Test
    public void houseAdWhenNoNetworkFillsAndItsClickOpensTheStore() {
        // Nothing has been added to the ad inventory in this test, so the house ad fills the slot
        // and the other ad container stays gone.
        Activity screen = connect(45, 100);
        View ad = screen.findViewById(R.id.banner_ad);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.charge_ad_native_container).getVisibility());
        assertEquals(View.GONE, ad.findViewById(R.id.charge_ad_admob_container).getVisibility());
        assertEquals(screen.getString(R.string.charge_ad_default_title), text(ad, R.id.charge_ad_title));
        assertNotNull(((ImageView) ad.findViewById(R.id.charge_ad_image)).getDrawable());

        ad.findViewById(R.id.charge_ad_native_container).performClick();
        // The intent is taken straight from the started-activity queue, because no host.run
        // follows the click to consume it.
        Intent store = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString(), store.getDataString().contains("details?id="));
    }

    @Test
    public void loadedAdReplacesHouseAd() throws Exception {
        // The ad goes into the inventory before connect, so the screen's ad load finds it; its
        // icon is 10 px and its creative 60 px square.
        EtapLib.addToInventory(new Ad("Bat title", "Bat desc", png("icon.png", 10), png("creative.png", 60)));
        final Activity screen = connect(45, 100);
        final ImageView image = screen.findViewById(R.id.charge_ad_image);
        // A width of 60 picks out the creative image rather than the 10 px icon.
        waitFor(() -> image.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == 60);
        assertEquals("Bat title", text(screen, R.id.charge_ad_title));
        assertEquals("Bat desc", text(screen, R.id.charge_ad_desc));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.charge_ad_native_container).getVisibility());
    }

    // ---- the rules it rests on ----

    /** Level, time to full and stage come from the whole percent of level / scale. */
    @Test
    public void levelAndStageFollowThePercentOfTheScale() {
        // Scale 200 halves the level: the percent is the whole part of level × 100 / scale, so 41
        // / 200 = 20.5 shows 20, in the normal stage.
        Activity screen = connect(41, 200);
        // 42 / 200 = 21 is the first continuous value, 161 / 200 = 80.5 still shows 80 and stays
        // continuous, and 162 / 200 = 81 is the first trickle value; the 59 / 100 row checks scale
        // 100.
        int[][] steps = { // level, scale, percent shown, stage, stage icon
                {41, 200, 20, R.string.charge_status_normal, R.mipmap.charge_normal},
                {42, 200, 21, R.string.charge_status_continuous, R.mipmap.charge_lianxu},
                {106, 200, 53, R.string.charge_status_continuous, R.mipmap.charge_lianxu},
                {59, 100, 59, R.string.charge_status_continuous, R.mipmap.charge_lianxu},
                {161, 200, 80, R.string.charge_status_continuous, R.mipmap.charge_lianxu},
                {162, 200, 81, R.string.charge_status_trickle, R.mipmap.charge_juanliu}};
        for (int[] step : steps) {
            send(battery(step[0], step[1]));
            host.run(200);
            assertStatus(screen, step[2], step[3], step[4]);
        }
        // 200 of 200 is 100%, which shows the full text instead of a time.
        send(battery(200, 200));
        host.run(200);
        assertEquals("100", text(screen, R.id.csp_battery_level_tv));
        assertEquals(screen.getString(R.string.charge_full), text(screen, R.id.csp_battery_time_remain));
    }

    /** Each broadcast reaches the listeners of its own kind only, and a stopped one hears no more. */
    @Test
    public void receiverHandsEachBroadcastToItsListenersUntilStopped() {
        BatteryMonitorManager monitor = (BatteryMonitorManager) ManagerRegistry.getManager("battery_monitor_mgr");
        Recorder recorder = new Recorder();
        BatteryUpdate battery = new BatteryUpdate(BatteryReceiver.LISTENER_BATTERY, recorder);
        BatteryUpdate power = new BatteryUpdate(BatteryReceiver.LISTENER_POWER, recorder);
        BatteryUpdate screen = new BatteryUpdate(BatteryReceiver.LISTENER_SCREEN, recorder);
        // The screen listener is started twice; the recorded list still holds a single "screen",
        // so a repeated start adds no second delivery.
        monitor.notifyStart(battery);
        monitor.notifyStart(power);
        monitor.notifyStart(screen);
        monitor.notifyStart(screen);
        for (String action : new String[]{Intent.ACTION_BATTERY_CHANGED, Intent.ACTION_BATTERY_LOW,
                Intent.ACTION_BATTERY_OKAY, Intent.ACTION_POWER_CONNECTED, Intent.ACTION_POWER_DISCONNECTED,
                Intent.ACTION_SCREEN_OFF}) {
            // Only the battery-changed broadcast carries level and scale, so it is built by
            // battery() and every other action is a bare intent.
            send(action.equals(Intent.ACTION_BATTERY_CHANGED) ? battery(50, 100) : new Intent(action));
        }
        // Battery-low and battery-okay go to the battery listener, connect and disconnect to the
        // power listener, and screen off to the screen listener, each exactly once.
        assertEquals(Arrays.asList("changed", "low", "okay", "connected", "disconnected", "screen"), recorder.calls);

        monitor.notifyStop(battery);
        // A single stop silences the screen listener even though it was started twice.
        monitor.notifyStop(screen);
        recorder.calls.clear();
        send(battery(60, 100));
        send(new Intent(Intent.ACTION_SCREEN_ON));
        send(new Intent(Intent.ACTION_POWER_DISCONNECTED));
        // Of the three broadcasts only the power listener, never stopped, still hears its own.
        assertEquals(Arrays.asList("disconnected"), recorder.calls);
    }

    // ---- helpers ----

    private Activity connect(int level, int scale) {
        // The level is sent before the connect event so it is already known when the screen opens.
        send(battery(level, scale));
        send(new Intent(Intent.ACTION_POWER_CONNECTED));
        // run takes ms / 100 + 1 steps of 100 ms, so 1500 gives 16 steps, 1600 ms of device time.
        return host.run(1500);
    }

    private static Intent battery(int level, int scale) {
        // The plug type is AC here and in assertStatus, so both the screen and the expected
        // estimate use the same charge rate.
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, scale)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
    }

    private void send(Intent intent) {
        AppHost.app().sendBroadcast(intent);
        // run(0) still takes one 100 ms step, enough for the receiver to run and for any start it
        // asks for to be delivered.
        host.run(0);
    }

    private static void assertStatus(Activity screen, int percent, int stage, int icon) {
        // The estimate is taken for the same percent the screen shows; its first two entries fill
        // the tip's two format arguments.
        Integer[] remain = ChargeEstimator.estimateRemaining(BatteryManager.BATTERY_PLUGGED_AC, percent);
        assertEquals(String.valueOf(percent), text(screen, R.id.csp_battery_level_tv));
        assertEquals(screen.getString(R.string.charge_remain_time_tip, remain[0], remain[1]),
                text(screen, R.id.csp_battery_time_remain));
        assertEquals(screen.getString(stage), text(screen, R.id.csp_battery_status));
        ImageView stageIcon = screen.findViewById(R.id.csp_battery_status_icon);
        // The shadow records the resource the drawable was loaded from, which is compared with the
        // expected stage icon.
        assertEquals(icon, shadowOf(stageIcon.getDrawable()).getCreatedFromResId());
    }

    private static String text(Activity screen, int id) {
        // Looking up through the decor view lets one helper serve both a whole screen and a single
        // view such as the ad area.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String format(String pattern, Date date) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(date);
    }

    /** Counts the pixels the view draws. */
    private static int painted(View view) {
        // The view must already be laid out: a width or height of 0 makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        int painted = 0;
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                // Any pixel whose ARGB value is not 0 counts, so only fully transparent black
                // pixels are left out.
                painted += bitmap.getPixel(x, y) != 0 ? 1 : 0;
            }
        }
        return painted;
    }

    /** Writes a square PNG of the given size into the temp folder and returns its file:// url. */
    private String png(String name, int size) throws Exception {
        File file = tmp.newFile(name);
        // The image is left all black; only its size matters to the tests.
        ImageIO.write(new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB), "png", file);
        return "file://" + file.getAbsolutePath();
    }

    /** Lets device time and some real time pass (the image loader works on its own threads). */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // Each round moves 200 ms of device time and sleeps 20 ms of real time, for at most 200
        // rounds.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            host.run(100);
            Thread.sleep(20);
        }
        // The condition is checked once more so a timeout fails the test instead of passing
        // silently.
        assertTrue(done.getAsBoolean());
    }

    /**
     * One object implements all three listener kinds, so the same Recorder can be registered under
     * each kind and its calls list shows the order of delivery across them.
     */
    private static final class Recorder implements BatteryStateListener, PowerConnectionListener,
            ScreenStateListener {
        final List<String> calls = new ArrayList<>();

        @Override
        public void onBatteryChanged(BatteryInfo info) {
            calls.add("changed");
        }

        @Override
        public void onBatteryLow(BatteryInfo info) {
            calls.add("low");
        }

        @Override
        public void onBatteryOkay(BatteryInfo info) {
            calls.add("okay");
        }

        @Override
        public void onPowerConnected() {
            calls.add("connected");
        }

        @Override
        public void onPowerDisconnected() {
            calls.add("disconnected");
        }

        @Override
        public void onScreenStateChanged() {
            calls.add("screen");
        }
    }
}
