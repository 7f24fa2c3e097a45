/*
 * Tests the video library and home screen against real files that are written before each test:
 * two under movies and one under clips, with only a.mp4 given a reported length. A test writes
 * settings or a last played path to shared preferences, starts the app through AppHost and waits
 * for the library scan, then acts on the home screen. Menu choices go straight to
 * onOptionsItemSelected, while action items, dialog buttons and toolbar buttons are found in the
 * view tree and clicked. Each action is followed by device time, and settle adds real time where
 * the list's query runs on its own thread. Rows are compared as the texts StartApp.texts gives for
 * each row.
 */
package com.syrania.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.ActionMenuItemView;
import android.support.v7.widget.ActionBarContextView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.syrania.videoplayer.activity.Mp4VideoPlayerActivity;
import com.syrania.videoplayer.activity.SplashActivity;
import com.syrania.videoplayer.activity.VideoPlayerActivity;
import com.syrania.videoplayer.data.VideoManager;
import com.syrania.videoplayer.info.LocalVideo;
import com.syrania.videoplayer.service.MediaProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The library and home screen, run as a user runs them: the app started from its
 * launcher with real files in external storage, then taps, menu items, pulls and back.
 */
@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
    private final AppHost host = new AppHost();
    private Activity home;
    private File a;
    private File c;
    private File b;

    @Before
    public void files() throws IOException {
        // 1572864 bytes is 1.5 × 1048576, shown as 1.5 MB, and 65000 ms shows as 01:05; c is 2 KB
        // and b 500 B, both without a length.
        a = video("movies/a.mp4", 1572864, 65000);
        c = video("movies/c.avi", 2048, 0);
        b = video("clips/b.mkv", 500, 0);
    }

    /** A file of that many bytes; a length above 0 is what the device's player reports for it. */
    static File video(String name, long bytes, int lengthMs) throws IOException {
        // Paths are relative to external storage, and parent folders are made as needed, so a name
        // such as "quiet/d.mp4" creates its folder too.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            // setLength gives the file its size without writing content.
            out.setLength(bytes);
        }
        // Only a length above 0 registers media info, so zero-length files have no duration for
        // the app to show.
        if (lengthMs > 0) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()),
                    new ShadowMediaPlayer.MediaInfo(lengthMs, 0));
        }
        return file;
    }

    private void start() {
        host.launch(SplashActivity.class);
        // The last activity started within the run is taken as the home screen.
        home = host.run(2000);
        host.awaitScan();
    }

    private static android.app.Application app() {
        return AppHost.app();
    }

    private RecyclerView list() {
        return home.findViewById(R.id.recycler_view);
    }

    private Toolbar toolbar() {
        return home.findViewById(R.id.home_toolbar);
    }

    /** The texts each row shows, top to bottom. */
    private List<String> rows() {
        // Device time first lets pending list updates reach the views before the rows are read.
        host.run(200);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list().getChildCount(); i++) {
            rows.add(StartApp.texts(list().getChildAt(i)));
        }
        return rows;
    }

    private View row(String startsWith) {
        host.run(200);
        for (int i = 0; i < list().getChildCount(); i++) {
            if (StartApp.texts(list().getChildAt(i)).startsWith(startsWith)) {
                return list().getChildAt(i);
            }
        }
        // The message lists the rows that were on screen.
        throw new AssertionError("no row " + startsWith + " in " + rows());
    }

    private void tap(String row) {
        row(row).performClick();
        host.run(200);
    }

    private void menu(int id) {
        // A RoboMenuItem carrying only the id stands in for the toolbar click.
        home.onOptionsItemSelected(new RoboMenuItem(id));
        settle();
    }

    /** Lets the list's query, which runs on a thread of its own, come back. */
    private void settle() {
        // Five rounds of 40 ms real sleep and 100 ms of device time give the list's thread time to
        // answer and the main looper time to apply it.
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(40);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            host.run(100);
        }
    }

    /**
     * The search is depth first and adds each parent before its children.
     */
    private static <T extends View> List<T> find(View root, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (type.isInstance(root)) {
            found.add(type.cast(root));
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(find(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    private static void put(String file, String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                app().getSharedPreferences(file, Context.MODE_PRIVATE).edit();
        // Only Boolean and String values are handled; any other type fails its cast to String.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit writes before returning, so the value is in place when the app starts and reads
        // it.
        editor.commit();
    }

    private String actionTitle() {
        // The first ActionBarContextView is the bar of the open selection mode; get(0) throws when
        // none is shown.
        return String.valueOf(find(home.getWindow().getDecorView(), ActionBarContextView.class)
                .get(0).getTitle());
    }

    private void action(int id) {
        // The contextual items are found by their menu id among the views actually shown in the
        // window.
        for (ActionMenuItemView item : find(home.getWindow().getDecorView(), ActionMenuItemView.class)) {
            if (item.getItemData().getItemId() == id) {
                item.performClick();
                host.run(200);
                return;
            }
        }
        throw new AssertionError("no action " + id);
    }

    private void dialogButton(int which) {
        // The latest dialog is the delete confirmation opened by the action just before.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(which).performClick();
        host.run(200);
    }

    @Test
    public void startListsFoldersLeavingOutNomediaAndHiddenOnesAsSet() throws IOException {
        // d.mp4 sits in a folder that holds a .nomedia file, and e.mp4 in a folder whose name
        // starts with a dot.
        video("quiet/d.mp4", 100, 0);
        new File(Environment.getExternalStorageDirectory(), "quiet/.nomedia").createNewFile();
        video(".secret/e.mp4", 100, 0);
        put("settings_prefs", "pref_key_nomedia", false);
        start();
        assertEquals("Video Player", toolbar().getTitle().toString());
        // With the .nomedia setting off and hidden folders not set, only clips and movies remain,
        // in name order.
        assertEquals(Arrays.asList("clips | 1 videos", "movies | 2 videos"), rows());
    }

    @Test
    public void nomediaAndHiddenFoldersShowWhenSettingsAllowThem() throws IOException {
        video("quiet/d.mp4", 100, 0);
        new File(Environment.getExternalStorageDirectory(), "quiet/.nomedia").createNewFile();
        video(".secret/e.mp4", 100, 0);
        // Turning on hidden folders alone shows both the dotted folder and the one with .nomedia.
        put("settings_prefs", "pref_key_show_hidden", true);
        start();
        assertEquals(Arrays.asList(".secret | 1 videos", "clips | 1 videos", "movies | 2 videos",
                "quiet | 1 videos"), rows());
    }

    @Test
    public void pullToRefreshShowsAddedAndDropsRemovedFiles() throws IOException {
        start();
        video("clips/f.mkv", 100, 0);
        // The files change after the first scan, so only the refresh can reveal them.
        assertTrue(a.delete());
        SwipeRefreshLayout pull = (SwipeRefreshLayout) list().getParent();
        // The layout's private listener is read and called directly, as a pull gesture would
        // trigger it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(pull, "mListener").onRefresh();
        host.awaitScan();
        assertEquals(Arrays.asList("clips | 2 videos", "movies | 1 videos"), rows());
    }

    @Test
    public void emptyViewShowsWithNoVideosAndATapRescans() throws IOException {
        // With all three files gone the scan finds no videos.
        assertTrue(a.delete() && b.delete() && c.delete());
        start();
        View empty = home.findViewById(R.id.no_video_layout);
        assertEquals(View.VISIBLE, empty.getVisibility());
        video("clips/b.mkv", 100, 0);
        // A tap on the empty view starts a new scan, which finds the file just written.
        empty.performClick();
        host.awaitScan();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(Arrays.asList("clips | 1 videos"), rows());
    }

    @Test
    public void folderTapListsItsVideosAndBackOrArrowReturns() {
        start();
        tap("movies");
        List<String> videos = rows();
        // Order is not checked here, only contents: c.avi shows no length because none was
        // registered for it.
        assertTrue(videos.toString(), videos.contains("a.mp4 | 1.5 MB | 01:05"));
        assertTrue(videos.toString(), videos.contains("c.avi | 2.0 KB"));
        assertEquals(2, videos.size());
        assertEquals("movies", toolbar().getTitle().toString());
        assertNotNull(toolbar().getNavigationIcon());

        // Back inside a folder returns to the folder list and leaves the activity running.
        home.onBackPressed();
        assertEquals(Arrays.asList("clips | 1 videos", "movies | 2 videos"), rows());
        assertEquals("Video Player", toolbar().getTitle().toString());
        assertNull(toolbar().getNavigationIcon());
        assertFalse(home.isFinishing());

        tap("clips");
        // The navigation arrow is the toolbar ImageButton whose drawable is the navigation icon
        // itself.
        for (ImageButton button : find(toolbar(), ImageButton.class)) {
            if (button.getDrawable() == toolbar().getNavigationIcon()) {
                button.performClick();
            }
        }
        assertEquals(Arrays.asList("clips | 1 videos", "movies | 2 videos"), rows());
        assertNull(toolbar().getNavigationIcon());
    }

    @Test
    public void folderOfLastPlayedFileIsHighlighted() {
        // The last played path lies in movies, so that folder's title takes the primary color.
        put("arc_battery_prefer", "last_play_path", a.getAbsolutePath());
        start();
        int primary = home.getResources().getColor(R.color.colorPrimary);
        TextView movies = row("movies").findViewById(R.id.lif_folder_title);
        TextView clips = row("clips").findViewById(R.id.lif_folder_title);
        assertEquals(primary, movies.getCurrentTextColor());
        assertNotEquals(primary, clips.getCurrentTextColor());
    }

    @Test
    public void flatListSortsByNameSizeAndDateDescending() throws Exception {
        start();
        // This menu item switches to the flat list of files, which the following checks sort.
        menu(R.id.home_action_folders);
        // Name sort is descending: c, b, a.
        menu(R.id.home_sort_name);
        assertEquals(Arrays.asList("c.avi", "b.mkv", "a.mp4"), names());
        // Size sort is descending: 1.5 MB, then 2 KB, then 500 B.
        menu(R.id.home_sort_size);
        assertEquals(Arrays.asList("a.mp4", "c.avi", "b.mkv"), names());

        // A second of real time makes d's modified time fall after the others', so the date sort
        // puts it first.
        Thread.sleep(1100);
        video("movies/d.mp4", 10, 0);
        menu(R.id.home_action_refresh);
        host.awaitScan();
        menu(R.id.home_sort_date);
        assertEquals("d.mp4", names().get(0));
        assertEquals(4, names().size());
    }

    private List<String> names() {
        List<String> names = new ArrayList<>();
        for (String row : rows()) {
            // The first field of a row, before " | ", is the file name.
            names.add(row.split(" \\| ")[0]);
        }
        return names;
    }

    @Test
    public void searchNarrowsToMatchingNamesAndClearingRestores() {
        start();
        SearchView search = (SearchView) toolbar().getMenu().findItem(R.id.home_action_search)
                .getActionView();
        search.setIconified(false);
        // Upper-case MKV still matches b.mkv, so matching ignores case.
        search.setQuery("MKV", false);
        assertEquals(Arrays.asList("b.mkv | 500 B"), rows());
        // An empty query brings back the full folder list.
        search.setQuery("", false);
        assertEquals(Arrays.asList("clips | 1 videos", "movies | 2 videos"), rows());
    }

    @Test
    public void longPressSelectsThenSelectAllAndDeleteAfterConfirm() {
        start();
        tap("movies");
        // A long press starts the selection mode with one of the folder's two videos chosen.
        row("a.mp4").performLongClick();
        host.run(200);
        assertEquals("1 / 2", actionTitle());
        // The select action toggles: first it selects all, then it clears the selection and the
        // title becomes "Video Player".
        action(R.id.action_select);
        assertEquals("2 / 2", actionTitle());
        action(R.id.action_select);
        assertEquals("Video Player", actionTitle());
        // With the mode still open, a plain tap selects c.avi instead of opening it.
        tap("c.avi");
        assertEquals("1 / 2", actionTitle());

        action(R.id.action_delete);
        // Cancelling the dialog leaves the file and the rows as they were.
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        host.run(1000);
        assertTrue(c.exists());
        assertEquals(2, rows().size());

        action(R.id.action_delete);
        // Confirming deletes only the selected c.avi and a rescan follows.
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        host.awaitScan();
        assertFalse(c.exists());
        assertTrue(a.exists());
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("a.mp4"));
    }

    @Test
    public void videoTapOpensThePlayerOnTheFolderListAtItsIndex() {
        start();
        tap("movies");
        List<String> shown = names();
        // Each click is read from the started-activity queue without host.run, so the player never
        // actually starts.
        for (String name : Arrays.asList("c.avi", "a.mp4")) {
            row(name).performClick();
            Intent intent = shadowOf(app()).getNextStartedActivity();
            // An .mp4 file goes to Mp4VideoPlayerActivity and any other to VideoPlayerActivity.
            Class<?> player = name.endsWith(".mp4") ? Mp4VideoPlayerActivity.class : VideoPlayerActivity.class;
            assertEquals(player.getName(), intent.getComponent().getClassName());
            List<LocalVideo> played = intent.getParcelableArrayListExtra(VideoPlayerActivity.PATH_LIST);
            List<String> titles = new ArrayList<>();
            for (LocalVideo video : played) {
                titles.add(video.title);
            }
            // The player gets the whole folder in shown order, and the index is the tapped row's
            // position in it.
            assertEquals(shown, titles);
            assertEquals(shown.indexOf(name), intent.getIntExtra(VideoPlayerActivity.PLAY_INDEX, -1));
        }
    }

    @Test
    public void playLastButtonOpensTheLastPlayedVideo() {
        put("arc_battery_prefer", "last_play_path", b.getAbsolutePath());
        start();
        View button = home.findViewById(R.id.home_play_last);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Intent intent = shadowOf(app()).getNextStartedActivity();
        List<LocalVideo> played = intent.getParcelableArrayListExtra(VideoPlayerActivity.PATH_LIST);
        // The button sends a one-item list holding only the last played file, at index 0.
        assertEquals(1, played.size());
        assertEquals(b.getAbsolutePath(), played.get(0).path);
        assertEquals(0, intent.getIntExtra(VideoPlayerActivity.PLAY_INDEX, -1));
    }

    @Test
    public void playLastButtonIsHiddenWhileItsSettingIsOff() {
        // Turning this setting off hides the play-last button.
        put("settings_prefs", "pref_key_floating_button", false);
        start();
        assertEquals(View.GONE, home.findViewById(R.id.home_play_last).getVisibility());
    }

    // The rules the library rests on.

    @Test
    public void foldersAreOrderedByNameIgnoringCase() throws IOException {
        // A case-sensitive order would put Zoo before alpha, since capital letters sort first.
        video("Zoo/z.mkv", 10, 0);
        video("alpha/x.mkv", 10, 0);
        start();
        assertEquals(Arrays.asList("alpha | 1 videos", "clips | 1 videos", "movies | 2 videos",
                "Zoo | 1 videos"), rows());
    }

    @Test
    public void sizesTakeTheLargestUnitAndLongLengthsShowHours() throws IOException {
        // 5L << 30 bytes shows as 5.0 GB and 3725000 ms is 1 h 2 min 5 s, shown as 1:02:05; 1023
        // bytes stays in bytes while 1024 becomes 1.0 KB.
        video("big/e.mkv", 5L << 30, 3725000);
        video("big/f.mkv", 1023, 0);
        video("big/g.mkv", 1024, 0);
        start();
        tap("big");
        // The rows are sorted so only their texts are checked, not their order.
        assertEquals(Arrays.asList("e.mkv | 5.0 GB | 1:02:05", "f.mkv | 1023 B", "g.mkv | 1.0 KB"),
                sorted(rows()));
    }

    private static List<String> sorted(List<String> rows) {
        List<String> copy = new ArrayList<>(rows);
        java.util.Collections.sort(copy);
        return copy;
    }

    @Test
    public void savedPositionShowsBesideTheLengthAndOutlivesARescan() throws IOException {
        start();
        tap("movies");
        // 10000 of 65000 ms saved shows as 00:10/01:05; settle lets the list pick it up.
        VideoManager.saveProgress(a.getAbsolutePath(), 10000, 65000);
        settle();
        assertEquals(Arrays.asList("a.mp4 | 1.5 MB | 00:10/01:05", "c.avi | 2.0 KB"), sorted(rows()));
        // a played video's name stands out from one never played
        assertEquals(home.getResources().getColor(R.color.textColorPrimary), nameColor("a.mp4"));
        assertEquals(home.getResources().getColor(R.color.textColorSecondary), nameColor("c.avi"));
        // Growing a to 2L << 20 bytes, 2 MB, checks that the rescan updates the size but keeps the
        // saved position.
        try (RandomAccessFile out = new RandomAccessFile(a, "rw")) {
            out.setLength(2L << 20);
        }
        menu(R.id.home_action_refresh);
        host.awaitScan();
        assertEquals(Arrays.asList("a.mp4 | 2.0 MB | 00:10/01:05", "c.avi | 2.0 KB"), sorted(rows()));
    }

    private int nameColor(String row) {
        return ((TextView) row(row).findViewById(R.id.filename)).getCurrentTextColor();
    }

    @Test
    public void deletingAFileAlreadyGoneDropsItsRow() {
        start();
        tap("movies");
        // The file is deleted on disk while its row is still shown.
        assertTrue(c.delete());
        row("c.avi").performLongClick();
        host.run(200);
        action(R.id.action_delete);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        host.awaitScan();
        assertEquals(1, rows().size());
        assertTrue(rows().get(0).startsWith("a.mp4"));
    }

    @Test
    public void deletingTheOpenFoldersLastVideoReturnsToTheFolders() {
        start();
        tap("clips");
        // b.mkv is the only video in clips, so deleting it leaves the folder empty.
        row("b.mkv").performLongClick();
        host.run(200);
        action(R.id.action_delete);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        host.awaitScan();
        assertFalse(b.exists());
        assertEquals(Arrays.asList("movies | 2 videos"), rows());
        assertEquals("Video Player", toolbar().getTitle().toString());
        assertNull(toolbar().getNavigationIcon());
        // Back from the top folder list finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
        // once closed, the screen no longer follows the library
        host.activities.get(host.activities.size() - 1).pause().stop().destroy();
        // No content observer may remain on the provider's URI once the screen is destroyed.
        assertTrue(shadowOf(app().getContentResolver()).getContentObservers(MediaProvider.CONTENT_URI).isEmpty());
    }
}
