/*
 * Runs the app's activities under Robolectric and checks the three ad views through what a user
 * sees and clicks. Each test first drops the AdManager singleton and builds a new AppHost, then
 * fills the static SDK inventories with the ads it expects to see. It writes video files on
 * external storage so the home list and the player have content, and advances the app with
 * host.run. waitFor gives image-loading threads real time, and ad clicks are confirmed from the
 * StatService log lines. @After clears both inventories.
 */
package com.syrania.videoplayer.ad;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.etap.Ad;
import com.etap.EtapLib;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.syrania.videoplayer.AppHost;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.activity.SplashActivity;
import com.syrania.videoplayer.activity.VideoPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * The ad views as a user meets them: the list row, the pause overlay and the home panel.
 * AdManager is a static singleton that outlives each test's Application, so @Before drops it by
 * reflection: each test starts with the handlers and ratio a new process would have.
 */
@RunWith(RobolectricTestRunner.class)
public class AdViewsTest {
    private AppHost host;

    @Before
    public void newProcess() throws Exception {
        Field instance = AdManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        ShadowLog.clear();
        // A new AppHost per test gives each test its own host to launch and run activities.
        host = new AppHost();
    }

    @After
    public void emptyInventories() throws Exception {
        clearList(EtapLib.class);
        clearList(AdLoader.class);
    }

    @Test
    public void listAdRowShowsOnTopAndGoesOnClick() throws Exception {
        // The "movies" folder created here is the first row expected once the ad row is gone.
        video("movies/a.avi");
        // Both images are real PNG files, so the image loader can decode the icon into the row's
        // thumbnail.
        EtapLib.addToInventory(new Ad("Cleaner", "Frees space", png("icon.png"), png("creative.png")));
        host.launch(SplashActivity.class);
        Activity home = host.run(2000);
        host.awaitScan();
        RecyclerView list = home.findViewById(R.id.recycler_view);
        // More than one child with a title view on the first row means the ad row has been
        // inserted above the folder rows.
        waitFor(() -> list.getChildCount() > 1 && list.getChildAt(0).findViewById(R.id.hi_title_tv) != null);
        View row = list.getChildAt(0);
        assertEquals("Cleaner", text(row, R.id.hi_title_tv));
        assertEquals("Frees space", text(row, R.id.hi_desc_tv));
        assertNotNull(((ImageView) row.findViewById(R.id.hi_thumb)).getDrawable());

        row.performClick();
        host.run(500);
        // StatService logs each event as "event <id>, label <label>", so stat finds the click by
        // that exact text.
        assertTrue(stat("adclick", "inhomeicon_cli"));
        // After the click the top row no longer holds the ad title view.
        assertNull(list.getChildAt(0).findViewById(R.id.hi_title_tv));
        assertEquals("movies", text(list.getChildAt(0), R.id.lif_folder_title));
    }

    @Test
    public void pauseShowsAdOverlayAndCloseLoadsTheNext() throws Exception {
        File file = video("movies/b.avi");
        // The file holds only zero bytes, so ShadowMediaPlayer is told it lasts 60000 ms and
        // prepares with no delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(file).toString()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
        AdLoader.addToInventory(contentAd("First"));
        Activity player = host.start(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file),
                AppHost.app(), VideoPlayerActivity.class));
        host.run(2000);

        // The click on ivb3 is expected to pause playback and bring up the overlay with the first
        // AdLoader ad.
        player.findViewById(R.id.ivb3).performClick();
        host.run(500);
        View overlay = player.findViewById(R.id.admob_play_container);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertNotNull(((ImageView) overlay.findViewById(R.id.admob_play_banner_iv)).getDrawable());
        assertEquals("First", text(overlay, R.id.admob_play_title_iv));
        assertEquals("Open", text(overlay, R.id.admob_play_install_btn));

        // The next ad is stocked before close because closing is expected to load it at once.
        AdLoader.addToInventory(contentAd("Next"));
        overlay.findViewById(R.id.admob_play_close_btn).performClick();
        host.run(500);
        // The closed overlay is removed from the view tree, not just hidden.
        assertNull(player.findViewById(R.id.admob_play_container));

        // The first click resumes and the second pauses again, so the overlay returns showing the
        // ad loaded on close.
        player.findViewById(R.id.ivb3).performClick();
        host.run(500);
        player.findViewById(R.id.ivb3).performClick();
        host.run(500);
        assertEquals("Next", text(player.findViewById(R.id.admob_play_container), R.id.admob_play_title_iv));
    }

    @Test
    public void homePanelShowsLoadedAdAndCloses() {
        AdLoader.addToInventory(contentAd("Home pick"));
        host.launch(SplashActivity.class);
        Activity home = host.run(2000);
        View panel = home.findViewById(R.id.home_ad_panel);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertEquals("Home pick", text(panel, R.id.admob_dialog_title_tv));

        panel.findViewById(R.id.admob_dialog_ad_close).performClick();
        host.run(200);
        // The close button hides the panel with GONE, so it stays in the tree.
        assertEquals(View.GONE, panel.getVisibility());
    }

    private static NativeContentAd contentAd(String headline) {
        // Content ads here carry both drawables, so the overlay banner has an image to show.
        return new NativeContentAd(headline, "Body of " + headline, "Open",
                new ColorDrawable(Color.BLUE), new ColorDrawable(Color.RED));
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static boolean stat(String event, String label) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if ("StatService".equals(item.tag) && item.msg.equals("event " + event + ", label " + label)) {
                return true;
            }
        }
        return false;
    }

    private static File video(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        // mkdirs creates the folder that the app's scan then finds.
        file.getParentFile().mkdirs();
        // 2048 zero bytes are enough for a file to exist with content.
        java.nio.file.Files.write(file.toPath(), new byte[2048]);
        return file;
    }

    /** A small real PNG in the app's cache folder; returns its file:// url. */
    private static String png(String name) throws Exception {
        File file = new File(AppHost.app().getCacheDir(), name);
        // A new BufferedImage is all black, written as a 32 by 32 PNG.
        ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", file);
        return Uri.fromFile(file).toString();
    }

    /** Runs the device while the image loader's threads work (real time, bounded). */
    private void waitFor(BooleanSupplier done) throws InterruptedException {
        // The 15-second limit is wall-clock time, because the image loader runs on real threads
        // outside the looper.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            host.run(100);
            // The short sleep yields to those threads between looper runs.
            Thread.sleep(20);
        }
    }

    private static void clearList(Class<?> standIn) throws Exception {
        Field inventory = standIn.getDeclaredField("INVENTORY");
        inventory.setAccessible(true);
        List<?> list = (List<?>) inventory.get(null);
        // The SDK classes lock this list around every add and take, so clearing under it cannot
        // interleave with a pending load.
        synchronized (list) {
            list.clear();
        }
    }
}
