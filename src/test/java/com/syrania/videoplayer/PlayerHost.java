/*
 * Shared setup and user actions for the player tests, built on Robolectric shadows. add writes a 2
 * KB file and registers its duration. library then launches the app and waits for the scan. open
 * taps the folder row and the file row, and returns the player that host.run reports. Lifecycle
 * helpers (leave, end, turn, background) look up the ActivityController that AppHost recorded for
 * the activity. The gesture helpers build raw MotionEvents, and menu/pick drive a fresh options
 * menu.
 */
package com.syrania.videoplayer;

import android.app.Activity;
import android.database.Cursor;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.view.menu.MenuBuilder;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrania.videoplayer.activity.SplashActivity;
import com.syrania.videoplayer.data.BatteryPrefs;
import com.syrania.videoplayer.service.MediaProvider;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static org.robolectric.Shadows.shadowOf;

/**
 * The player tests' shared setup and user acts: 2 KB videos of 640x360 in movies/, the library
 * (sorted by name, descending), taps, swipes, the menu, and what the player shows.
 */
final class PlayerHost {
    /**
     * Drives the clock and the activity controllers that are shared by every helper here.
     */
    final AppHost host = new AppHost();
    final File movies = new File(Environment.getExternalStorageDirectory(), "movies");
    Activity home;

    PlayerHost() {
        // Every shadow media player created after this reports a 640x360 video, which the layout
        // and properties tests rely on.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 640);
            ReflectionHelpers.setField(shadow, "videoHeight", 360);
        });
    }

    /**
     * Writes 2048 zero bytes, so the file size is shown as "2.0 KB", and registers the duration
     * under the file's path string.
     */
    File add(String name, int durationMs) {
        File file = new File(movies, name);
        try {
            Files.createDirectories(movies.toPath());
            Files.write(file.toPath(), new byte[2048]);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        media(file.getPath(), durationMs);
        return file;
    }

    static void media(String source, int durationMs) {
        // Robolectric matches media info by the exact data source string, so callers must pass the
        // same string the player will use.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
                new ShadowMediaPlayer.MediaInfo(durationMs, 0));
    }

    static void setting(String key, boolean on) {
        // commit() writes synchronously, so the setting is in place before the next step runs.
        AppHost.app().getSharedPreferences("settings_prefs", 0).edit().putBoolean(key, on).commit();
    }

    void library() {
        // Fixes the sort type before the app starts, so lists come out in the order the tests
        // count on.
        BatteryPrefs.putPreference("sort_type", 0);
        host.launch(SplashActivity.class);
        // Runs 2 s so the splash screen can hand over to the home activity; home is whatever
        // host.run reports then.
        home = host.run(2000);
        host.awaitScan();
    }

    /** Taps folder movies when the folders show, then the video's row; returns the player. */
    Activity open(String name) {
        // The folder name is tried first, so nested and flat lists both work. If no row matches
        // either text, the result is null.
        RecyclerView list = home.findViewById(R.id.recycler_view);
        Activity player = null;
        for (String text : new String[]{"movies", name}) {
            // Measures and lays out the list at 1080x1920 so the RecyclerView creates its child
            // rows before they are searched.
            list.measure(0, 0);
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (has(list.getChildAt(i), text)) {
                    list.getChildAt(i).performClick();
                    // Only the first matching row is clicked, and the activity reported after 300
                    // ms is kept as the result.
                    player = host.run(300);
                    break;
                }
            }
        }
        return player;
    }

    private static boolean has(View view, String text) {
        // Matches on exact text; a TextView anywhere inside the row counts as a match.
        boolean found = view instanceof TextView && ((TextView) view).getText().toString().equals(text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found |= has(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }

    void leave(Activity player) {
        player.onBackPressed();
        end(player);
    }

    void end(Activity player) {
        // A finishing activity is moved through pause, stop and destroy, so the activity below it
        // resumes.
        if (player.isFinishing()) {
            controller(player).pause().stop().destroy();
        }
        host.run(500);
    }

    void turn(Activity a, String orientation) {
        // The leading "+" adds the qualifier to the current configuration instead of replacing it.
        RuntimeEnvironment.setQualifiers("+" + orientation);
        controller(a).configurationChange();
        host.run(200);
    }

    /** Sends the player to the background and brings it back after ms. */
    void background(Activity a, long ms) {
        // Stop and restart go through the same controller, so the activity sees the normal
        // background lifecycle; ms is how long it stays hidden.
        controller(a).pause().stop();
        host.run(ms);
        controller(a).restart().resume();
        host.run(300);
    }

    private ActivityController<? extends Activity> controller(Activity a) {
        // Throws if the activity was not launched through host, because its lifecycle cannot be
        // driven otherwise.
        for (ActivityController<? extends Activity> c : host.activities) {
            if (c.get() == a) {
                return c;
            }
        }
        throw new IllegalStateException("not started here: " + a);
    }

    static long stored(File file) {
        // Reads play_duration from the first provider row whose _path equals the file's path.
        try (Cursor c = AppHost.app().getContentResolver().query(MediaProvider.EXTERNAL_CONTENT_URI,
                null, "_path=?", new String[]{file.getPath()}, null)) {
            c.moveToFirst();
            return c.getLong(c.getColumnIndex("play_duration"));
        }
    }

    static String title(Activity a) {
        return String.valueOf(((Toolbar) a.findViewById(R.id.po_toolbar)).getTitle());
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int icon(Activity a, int id) {
        return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    static boolean shown(Activity a, int id) {
        return a.findViewById(id).isShown();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Taps the video until the controls show; returns the position (s) the time text shows. */
    int seconds(Activity a) {
        // Taps at most twice. The second tap happens only if the first did not show the controls,
        // which covers a first tap that hid them.
        for (int i = 0; i < 2 && (i == 0 || !shown(a, R.id.unlockrl)); i++) {
            if (i > 0) {
                host.run(300); // two taps within 300 ms make a double tap
            }
            touch(a.findViewById(R.id.playcontrolview), 150, 150, 150, 150, 0);
            host.run(0);
        }
        // Parses an "m:ss" text into seconds; for example, "5:02" gives 5*60 + 2 = 302.
        String[] parts = text(a, R.id.text_seetime).split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    /** Drags a finger over the video between two points given as fractions of the display. */
    static void swipe(Activity a, float x0, float y0, float x1, float y1) {
        // Fractions are scaled by the display size; for example, 0.2 on a 1000 px wide display
        // starts the drag at x = 200.
        float w = a.getWindowManager().getDefaultDisplay().getWidth();
        float h = a.getWindowManager().getDefaultDisplay().getHeight();
        // Five moves make the drag long and slow enough to count as a scroll instead of a tap.
        touch(a.findViewById(R.id.playcontrolview), x0 * w, y0 * h, x1 * w, y1 * h, 5);
    }

    /** Shows the controls and drags the seek bar's thumb to the fraction f of its track. */
    void drag(Activity a, float f) {
        seconds(a);
        View bar = a.findViewById(R.id.progress);
        // Maps f onto the track inside the padding; for example, width 1000 with 20 px padding on
        // each side and f = 0.5 gives 20 + 0.5*960 = 500.
        float x = bar.getPaddingLeft() + f * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        touch(bar, x, bar.getHeight() / 2f, x, bar.getHeight() / 2f, 1);
    }

    private static void touch(View v, float x0, float y0, float x1, float y1, int moves) {
        // Events share one down time, and their event times are spaced from it.
        long t = SystemClock.uptimeMillis();
        v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
        for (int i = 1; i <= moves; i++) {
            // Moves are 40 ms apart and evenly interpolated; with 5 moves, the i-th lands at i/5
            // of the way.
            v.onTouchEvent(MotionEvent.obtain(t, t + 40 * i, MotionEvent.ACTION_MOVE,
                    x0 + (x1 - x0) * i / moves, y0 + (y1 - y0) * i / moves, 0));
        }
        // With 0 moves, the up comes 50 ms after the down, which is a single tap; with 5 moves, it
        // comes 5050 ms later.
        v.onTouchEvent(MotionEvent.obtain(t, t + 50 + 1000 * moves, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    static Menu menu(Activity a) {
        // A fresh menu is created and prepared each time, so checked states reflect the activity's
        // current state.
        Menu menu = new MenuBuilder(a);
        a.onCreateOptionsMenu(menu);
        a.onPrepareOptionsMenu(menu);
        return menu;
    }

    static void pick(Activity a, int id) {
        // Selects the item from a freshly prepared menu, the same path as a user pick.
        a.onOptionsItemSelected(menu(a).findItem(id));
    }
}
