/*
 * Robolectric tests of the player's control bar and touch gestures on one 10-minute 640x360 video.
 * Before each test, the video is added, the library is built, and the video is opened from its
 * list row. Most tests first call seconds so the controls are visible before a button is tapped.
 * Clicks, swipes and visibility checks all go through PlayerHost's static helpers.
 */
package com.syrania.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syrania.videoplayer.PlayerHost.click;
import static com.syrania.videoplayer.PlayerHost.shown;
import static com.syrania.videoplayer.PlayerHost.swipe;
import static com.syrania.videoplayer.PlayerHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The control bar's lock, rotate and layout buttons and the swipes, on c.avi (10:00, 640x360). */
@RunWith(RobolectricTestRunner.class)
public class PlayerControlsTest {
    /**
     * Each test gets a fresh host, so files, media info and activities from other tests do not
     * carry over.
     */
    private final PlayerHost p = new PlayerHost();
    private Activity player;

    @Before
    public void openC() {
        p.add("c.avi", 600000);
        p.library();
        player = p.open("c.avi");
    }

    @Test
    public void lockAndUnlockFromTheBar() {
        // Shows the controls so that the lock button on the bar can be tapped.
        p.seconds(player);
        click(player, R.id.ivb1);
        assertFalse(shown(player, R.id.unlockrl));
        assertTrue(shown(player, R.id.btn_lock));
        // While the screen is locked, back is swallowed and the player stays open.
        player.onBackPressed();
        assertFalse(player.isFinishing());
        click(player, R.id.btn_lock);
        assertTrue(shown(player, R.id.unlockrl));
        assertFalse(shown(player, R.id.btn_lock));
    }

    /**
     * Orientation is requested against the current configuration: landscape asks for portrait, and
     * portrait asks for landscape.
     */
    @Test
    public void rotateTurnsTheScreen() {
        // A portrait start asks for landscape.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
        p.turn(player, "land");
        // The configuration change is followed by a tap that shows the controls again before
        // rotate is pressed.
        p.seconds(player);
        click(player, R.id.btn_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.getRequestedOrientation());
        p.turn(player, "port");
        p.seconds(player);
        click(player, R.id.btn_rotate);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.getRequestedOrientation());
    }

    @Test
    public void layoutButtonCyclesStretchOriginalFit() {
        p.seconds(player);
        // The layout params object is read once; the asserts below see each change the layout
        // button makes to it.
        ViewGroup.LayoutParams video = player.findViewById(R.id.surface_view).getLayoutParams();
        DisplayMetrics d = player.getResources().getDisplayMetrics();
        click(player, R.id.ivb5);
        assertEquals("Stretch", text(player, R.id.video_layout_subscribe));
        // Stretch makes the surface exactly the size of the display, ignoring the video's 16:9
        // ratio.
        assertEquals(d.widthPixels + "x" + d.heightPixels, video.width + "x" + video.height);
        click(player, R.id.ivb5);
        assertEquals("Original size", text(player, R.id.video_layout_subscribe));
        click(player, R.id.ivb5);
        assertEquals("Fit screen", text(player, R.id.video_layout_subscribe));
        // Fit screen keeps 640:360. For example, a 480x800 display gives min(480, 800*640/360 =
        // 1422) = 480 wide and 480*360/640 = 270 high.
        assertEquals(Math.min(d.widthPixels, d.heightPixels * 640 / 360), video.width);
        // The height may differ by one pixel because of integer rounding.
        assertEquals(video.width * 360 / 640, video.height, 1);
        // The layout name label hides itself within 600 ms.
        p.host.run(600);
        assertFalse(shown(player, R.id.video_layout_subscribe));
    }

    @Test
    public void swipesSeekAndSetVolumeAndBrightness() {
        // Lets playback run for a second so the seek has a position to start from.
        p.host.run(1000);
        int before = p.seconds(player);
        // A horizontal drag across 60% of the width, at mid-height, seeks forward by at least 20
        // s.
        swipe(player, 0.2f, 0.5f, 0.8f, 0.5f);
        p.host.run(500);
        assertTrue(p.seconds(player) >= before + 20);

        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at a known level of 3, so a rise can be detected.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
        // An upward drag on the right edge raises the music volume and shows the volume/brightness
        // overlay.
        swipe(player, 0.9f, 0.75f, 0.9f, 0.25f);
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 3);
        assertTrue(shown(player, R.id.operation_volume_brightness));

        // The same drag on the left edge raises the window brightness above half.
        swipe(player, 0.1f, 0.75f, 0.1f, 0.25f);
        assertTrue(player.getWindow().getAttributes().screenBrightness > 0.5f);
    }
}
