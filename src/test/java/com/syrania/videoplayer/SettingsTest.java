/*
 * Drives the settings screen the way a user does, under Robolectric. Most tests start the app at
 * its splash screen and reach home, then open settings from the toolbar menu. They tap preference
 * rows by key and answer the dialogs, then check stored preferences and what the home or player
 * screens show. The private run wraps AppHost.run and adds the lifecycle steps the system would
 * take: it stops a screen that a new one covers, destroys finished screens and restarts the one
 * they uncover. It records these steps in the stopped and gone sets, and closeAll reads those sets
 * to tear down whatever is left after each test.
 */
package com.syrania.videoplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.os.Environment;
import android.os.Process;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.TwoStatePreference;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.syrania.videoplayer.activity.HomeActivity;
import com.syrania.videoplayer.activity.SettingsActivity;
import com.syrania.videoplayer.activity.SplashActivity;
import com.syrania.videoplayer.data.BatteryPrefs;
import com.syrania.videoplayer.data.SettingsPrefs;
import com.syrania.videoplayer.data.VideoManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen run as a user runs it: opened from the home menu, rows tapped, dialogs answered. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Holds every launched activity controller in launch order; top and run treat the last entry
     * not yet gone as the screen in front.
     */
    private final AppHost host = new AppHost();
    /**
     * Controllers already paused and stopped because another screen came over them; run restarts
     * one when it is on top again, and destroying one needs no further stop.
     */
    private final Set<ActivityController<?>> stopped = new HashSet<>();
    /**
     * Controllers already destroyed; every loop skips them so none is destroyed twice.
     */
    private final Set<ActivityController<?>> gone = new HashSet<>();
    /**
     * Set by startHome; the row, menu, folder and colour helpers all read this activity.
     */
    private HomeActivity home;

    @Test
    public void opensFromHomeShowingEachSwitchAsStoredAndCloses() {
        // "+" marks a switch shown on: the defaults, but fast_seek and swaudio as stored
        List<String> expected = new ArrayList<>(Arrays.asList(("+floating_button +resume_last"
                + " +try_omx_if_hw_fails fast_seek +audio_focus +media_buttons +volume_boost +sync_system_volume"
                + " +pause_on_headset_disconnected +nomedia try_hw_if_omx_fails select_thumb back_to_list"
                + " show_quit_button omx_decoder swdecoder +swaudio suppress_error_message"
                + " android_40_compatible_mode show_hidden").split(" ")));
        // Written before startHome so the first settings screen reads these stored values rather
        // than the defaults.
        prefs("settings_prefs").edit().putBoolean("pref_key_fast_seek", false)
                .putBoolean("pref_key_swaudio", true).commit();
        startHome();
        SettingsActivity settings = openSettings();
        ListAdapter rows = list(settings).getAdapter();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < rows.getCount(); i++) {
            // Only on/off switch rows are counted; any other row type in the adapter is skipped.
            if (rows.getItem(i) instanceof TwoStatePreference) {
                TwoStatePreference p = (TwoStatePreference) rows.getItem(i);
                // substring(9) drops the nine characters of "pref_key_", so "pref_key_nomedia"
                // becomes "nomedia".
                shown.add((p.isChecked() ? "+" : "") + p.getKey().substring(9));
            }
        }
        // Both lists are sorted so the check ignores the order the rows are listed in.
        Collections.sort(shown);
        Collections.sort(expected);
        assertEquals(expected, shown);
        close(settings);
    }

    @Test
    public void playerSwitchesPersistAndAct() throws IOException {
        // Registers a 60-second video, the only file in the movies folder.
        video("movies/a.avi");
        startHome();
        tapRow("movies");
        Activity player = tapRow("a.avi");
        // Plays 20 s so that leaving the player stores a position part way through.
        run(20000);
        player.onBackPressed();
        run(1000);
        assertTrue(texts(row("a.avi")).contains("/"));   // the saved position shows beside the length

        // From the defaults this turns resume_last off, back_to_list on and
        // pause_on_headset_disconnected off.
        toggle("pref_key_resume_last", "pref_key_back_to_list", "pref_key_pause_on_headset_disconnected");

        player = tapRow("a.avi");
        io.vov.vitamio.widget.VideoView view = player.findViewById(R.id.surface_view);
        // With resume off, playback begins near zero rather than at the saved 20 s.
        assertTrue("starts at " + view.getCurrentPosition(), view.getCurrentPosition() < 5000);
        // Sends the headset-unplugged broadcast; with the pause switch off, the video must keep
        // playing.
        AppHost.app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        run(500);
        assertTrue(view.isPlaying());
        // a one-video loop would play it again; back to list ends the player instead
        player.onOptionsItemSelected(new RoboMenuItem(R.id.play_single));
        // 62 s is longer than the 60 s video, so playback reaches its end.
        run(62000);
        assertTrue(player.isFinishing());
    }

    @Test
    public void librarySwitchesPersistAndRedrawTheList() throws IOException {
        video("movies/a.avi");
        // A folder whose name starts with a dot.
        video(".secret/h.avi");
        video("quiet/q.avi");
        // Puts a .nomedia marker in the quiet folder.
        new File(Environment.getExternalStorageDirectory(), "quiet/.nomedia").createNewFile();
        startHome();
        // With the defaults, .secret is left out and quiet is listed; after the toggle below, the
        // two swap.
        assertEquals("[movies, quiet]", folders());
        tapRow("movies");

        toggle("pref_key_show_hidden", "pref_key_nomedia", "pref_key_select_thumb");

        // the row drawn before the change now lets its thumbnail select the video
        row("a.avi").findViewById(R.id.thumb).performClick();
        // Null means the thumbnail click started no activity; it ticked the row's check box
        // instead of opening the player.
        assertNull(run(500));
        assertTrue(((CheckBox) row("a.avi").findViewById(R.id.check_box)).isChecked());
        // Goes back to the folder list so folders() reads folder rows again.
        home.onBackPressed();
        run(500);
        assertEquals("[.secret, movies]", folders());
    }

    @Test
    public void homeSwitchesPersistAndAct() {
        startHome();
        // By default the play-last button is shown on home.
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_play_last).getVisibility());

        // Hides the floating play-last button and shows the quit menu entry.
        toggle("pref_key_floating_button", "pref_key_show_quit_button");

        assertEquals(View.GONE, home.findViewById(R.id.home_play_last).getVisibility());
        MenuItem quit = menuItem(R.id.home_action_quit);
        assertTrue(quit.isVisible());
        home.onOptionsItemSelected(quit);
        run(500);
        // ShadowProcess records the kill, so the test JVM keeps running.
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void clearHistoryConfirmedForgetsPlaysAndCancelKeepsThem() throws IOException {
        String a = video("movies/a.avi");
        startHome();
        // what leaving the player part way stores
        VideoManager.saveProgress(a, 20000, 60000);
        BatteryPrefs.putPreference("last_play_path", a);
        // Gives home time to redraw with the saved progress.
        run(1000);
        // A folder holding a played video has its title drawn in colorPrimary; after clearing, it
        // goes back to dir_item_title.
        assertEquals(home.getColor(R.color.colorPrimary), folderColor("movies"));

        SettingsActivity settings = openSettings();
        tap(settings, "pref_key_cfg_clear_history");
        // Cancel must leave the last played path in place.
        button(BUTTON_NEGATIVE);
        assertEquals(a, BatteryPrefs.getPreference("last_play_path", ""));
        tap(settings, "pref_key_cfg_clear_history");
        button(BUTTON_POSITIVE);
        assertEquals("Play history cleared", ShadowToast.getTextOfLatestToast());
        close(settings);

        assertEquals(home.getColor(R.color.dir_item_title), folderColor("movies"));
        // Null from run shows the play-last button started nothing, because no last path is left.
        home.findViewById(R.id.home_play_last).performClick();
        assertNull(run(1000));
        tapRow("movies");
        // No "/" means the row no longer shows a saved position beside the length.
        assertFalse(texts(row("a.avi")).contains("/"));
    }

    @Test
    public void clearThumbnailsConfirmedEmptiesTheImageCaches() throws IOException {
        startHome();
        ImageLoader uil = ImageLoader.getInstance();
        // Seeds the memory cache with a 4×4 bitmap under the key "thumb".
        uil.getMemoryCache().put("thumb", Bitmap.createBitmap(4, 4, Bitmap.Config.RGB_565));
        // Seeds the disk cache with a 10-byte entry under the same key.
        uil.getDiskCache().save("thumb", new ByteArrayInputStream(new byte[10]), null);
        assertTrue(uil.getDiskCache().get("thumb").exists());

        SettingsActivity settings = openSettings();
        tap(settings, "pref_key_cfg_clear_thumbnail");
        button(BUTTON_POSITIVE);
        run(500);
        assertTrue(uil.getMemoryCache().keys().isEmpty());
        File thumb = uil.getDiskCache().get("thumb");
        // After clearing, the disk cache may return no file or a file that no longer exists; both
        // count as empty.
        assertTrue(thumb == null || !thumb.exists());
        assertEquals("Thumbnails cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void resetConfirmedRestoresDefaultsKeepsPlayerStateAndEndsProcess() {
        startHome();
        // Player state in BatteryPrefs, which the reset must leave alone.
        BatteryPrefs.putPreference("sort_type", 2);
        BatteryPrefs.putPreference("last_play_path", "/sdcard/movies/a.avi");
        SettingsActivity settings = openSettings();
        tap(settings, "pref_key_resume_last");
        tap(settings, "pref_key_core_limit_list");
        // Picks item 2 of the core limit list; item 0 is Default, so this stores "2".
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(2);
        run(200);

        tap(settings, "pref_key_reset_settings");
        button(BUTTON_POSITIVE);
        // Both changed settings return to their defaults: resume on, and the core limit empty.
        assertTrue(SettingsPrefs.getPreference("pref_key_resume_last", true));
        assertEquals("", SettingsPrefs.getPreference("pref_key_core_limit_list", ""));
        assertEquals(2, (int) BatteryPrefs.getPreference("sort_type", 1));
        assertEquals("/sdcard/movies/a.avi", BatteryPrefs.getPreference("last_play_path", ""));
        // The process is ended only once the notice shown after the reset is dismissed.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        button(BUTTON_POSITIVE);   // the notice's only button
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void coreLimitListsDefaultAndOneToEightAndKeepsTheChoice() {
        // the default label as stored while the device used another language
        prefs("settings_prefs").edit().putString("pref_key_core_limit_list", "Standard").commit();
        startHome();
        SettingsActivity settings = openSettings();
        // The summary reads "Default" even though the stored value is "Standard".
        assertEquals("Default", fragment(settings).findPreference("pref_key_core_limit_list").getSummary());
        tap(settings, "pref_key_core_limit_list");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListAdapter items = dialog.getListView().getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < items.getCount(); i++) {
            shown.append(items.getItem(i)).append(' ');
        }
        // Each item is followed by a space, so nine items give Default then 1 to 8.
        assertEquals("Default 1 2 3 4 5 6 7 8 ", shown.toString());
        // Index 3 is "3", because Default takes index 0.
        shadowOf(dialog).clickOnItem(3);
        run(200);
        // The choice is stored as the string "3" in the settings_prefs file.
        assertEquals("3", prefs("settings_prefs").getString("pref_key_core_limit_list", null));
        close(settings);
        // A reopened screen reads the stored choice back into the summary.
        settings = openSettings();
        assertEquals("3", fragment(settings).findPreference("pref_key_core_limit_list").getSummary());
    }

    @Test
    public void prefsGiveTheStoredValueOfEachTypeOrTheDefault() {
        // A missing key gives back the default, boxed in the default's type.
        assertEquals(Long.valueOf(8L), SettingsPrefs.getPreference("k", 8L));
        assertEquals("d", SettingsPrefs.getPreference("k", "d"));
        // Written straight into settings_prefs, the file SettingsPrefs reads.
        prefs("settings_prefs").edit().putInt("i", 3).putFloat("f", 2.5f).commit();
        assertEquals(Integer.valueOf(3), SettingsPrefs.getPreference("i", 7));
        assertEquals(Float.valueOf(2.5f), SettingsPrefs.getPreference("f", 1f));

        // BatteryPrefs writes into the arc_battery_prefer file, which the check on "d" below
        // reads.
        BatteryPrefs.putPreference("i", 4);
        BatteryPrefs.putPreference("l", 5L);
        BatteryPrefs.putPreference("b", true);
        BatteryPrefs.putPreference("d", 1.5);   // a Double is not kept
        assertEquals(Integer.valueOf(4), BatteryPrefs.getPreference("i", 0));
        assertEquals(Long.valueOf(5L), BatteryPrefs.getPreference("l", 0L));
        assertEquals(Boolean.TRUE, BatteryPrefs.getPreference("b", false));
        assertFalse(prefs("arc_battery_prefer").contains("d"));
    }

    @After
    public void closeAll() {   // so no screen of this test hears the next test's events
        // Unstopped controllers are paused and stopped before destroy so each passes through the
        // usual order; ones in stopped need only destroy.
        for (ActivityController<?> c : host.activities) {
            if (!gone.contains(c)) {
                (stopped.contains(c) ? c : c.pause().stop()).destroy();
            }
        }
    }

    /**
     * Opens the named file in the app's context, so the test reads and writes the same preferences
     * as the app.
     */
    private static SharedPreferences prefs(String name) {
        return AppHost.app().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** A video file in external storage that the player can play for 60 s. */
    private static String video(String name) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        // 2048 zero bytes only make the file exist for the folder scan; length and playback come
        // from the media info below.
        Files.write(file.toPath(), new byte[2048]);
        // MediaInfo(60000, 0) gives a 60 000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        return file.getAbsolutePath();
    }

    private void startHome() {
        host.launch(SplashActivity.class);
        // The splash screen starts home within 2 s, and run returns that new activity.
        home = (HomeActivity) run(2000);
        // awaitScan is called before any helper reads the video lists.
        host.awaitScan();
    }

    private MenuItem menuItem(int id) {
        return ((Toolbar) home.findViewById(R.id.home_toolbar)).getMenu().findItem(id);
    }

    private SettingsActivity openSettings() {
        // Home's menu handler starts the settings screen; run returns it and stops home under it.
        home.onOptionsItemSelected(menuItem(R.id.home_action_settings));
        return (SettingsActivity) run(500);
    }

    /** Flips the switches, closes the screen, and checks that a reopened screen shows them flipped. */
    private void toggle(String... keys) {
        SettingsActivity settings = openSettings();
        // Records each prior state so the check works whatever default a key has.
        boolean[] before = new boolean[keys.length];
        for (int i = 0; i < keys.length; i++) {
            before[i] = switchOf(settings, keys[i]).isChecked();
            tap(settings, keys[i]);
        }
        close(settings);
        // A new screen reads the switches from storage, which shows the change was saved and not
        // only drawn.
        settings = openSettings();
        for (int i = 0; i < keys.length; i++) {
            assertEquals(keys[i], !before[i], switchOf(settings, keys[i]).isChecked());
        }
        close(settings);
    }

    /** The arrow of the settings toolbar. */
    private void close(SettingsActivity settings) {
        Toolbar toolbar = settings.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            // The toolbar's navigation arrow is its ImageButton child; clicking it must finish the
            // activity.
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(settings.isFinishing());
        // run then destroys settings and restarts home.
        run(500);
    }

    private static PreferenceFragment fragment(SettingsActivity settings) {
        return (PreferenceFragment) settings.getFragmentManager().findFragmentById(R.id.settings_container);
    }

    private static ListView list(SettingsActivity settings) {
        // The PreferenceFragment lists its rows in the ListView with id android.R.id.list.
        return fragment(settings).getView().findViewById(android.R.id.list);
    }

    private static TwoStatePreference switchOf(SettingsActivity settings, String key) {
        // Throws ClassCastException if the key's row is not an on/off switch.
        return (TwoStatePreference) fragment(settings).findPreference(key);
    }

    /** A tap on the preference's row in the settings list. */
    private void tap(SettingsActivity settings, String key) {
        ListView list = list(settings);
        ListAdapter rows = list.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (rows.getItem(i) instanceof Preference && key.equals(((Preference) rows.getItem(i)).getKey())) {
                // Clicks with a freshly built row view; the list's click handler picks the
                // Preference by position.
                list.performItemClick(rows.getView(i, null, list), i, rows.getItemId(i));
                // Gives any dialog or screen the tap opens time to appear.
                run(200);
                return;
            }
        }
        throw new AssertionError("no row " + key);
    }

    private void button(int which) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        run(500);
    }

    private View row(String text) {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Matches a row holding a TextView whose text ends with the given text; only rows
            // currently laid out are searched.
            if (texts(list.getChildAt(i)).contains(text + "|")) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private Activity tapRow(String text) {
        row(text).performClick();
        // Returns the activity the tap started, or null if none.
        return run(1000);
    }

    private String folders() {
        RecyclerView list = home.findViewById(R.id.recycler_view);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Reads the title of every laid-out row; sorting gives strings such as "[movies,
            // quiet]".
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.lif_folder_title)).getText().toString());
        }
        Collections.sort(names);
        return names.toString();
    }

    private int folderColor(String name) {
        return ((TextView) row(name).findViewById(R.id.lif_folder_title)).getCurrentTextColor();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            // Each text is followed by "|", so a row showing "a.avi" and its length gives
            // "a.avi|<length>|".
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        // A view that is neither a TextView nor a ViewGroup adds nothing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /**
     * AppHost.run, plus the system's part in screen changes that AppHost leaves out: the screen
     * below a newly started one stops, a finished one is destroyed and the one below comes back.
     */
    private Activity run(long ms) {
        // Taken before host.run so a newly started screen can be told apart from the one below it.
        ActivityController<?> below = top();
        Activity started = host.run(ms);
        // A new screen on top stops the one it covers; run(500) in openSettings stops home this
        // way.
        if (started != null && below != null && below.get() != started) {
            below.pause().stop();
            stopped.add(below);
        }
        boolean finished = false;
        for (ActivityController<?> c : host.activities) {
            // Every finishing screen is destroyed; one already in stopped is not stopped a second
            // time.
            if (!gone.contains(c) && c.get().isFinishing()) {
                if (!stopped.remove(c)) {
                    c.pause().stop();
                }
                c.destroy();
                gone.add(c);
                finished = true;
            }
        }
        ActivityController<?> now = top();
        // The uncovered screen restarts only when something finished and that screen had been
        // stopped, as home does when settings closes; the extra 100 ms lets it redraw.
        if (finished && now != null && stopped.remove(now)) {
            now.restart().resume();
            host.run(100);
        }
        return started;
    }

    private ActivityController<?> top() {
        // Searches from the newest controller down; null when nothing was launched or every
        // controller is gone.
        for (int i = host.activities.size() - 1; i >= 0; i--) {
            if (!gone.contains(host.activities.get(i))) {
                return host.activities.get(i);
            }
        }
        return null;
    }
}
