/*
 * Robolectric tests of the rules the player rests on: the file list wraps around in both
 * directions, and a stream URL from another app is prepared and played. They also check that
 * leaving for the background keeps both the position and the paused state. Each test builds its
 * own setup through PlayerHost, because the tests need different files.
 */
package com.syrania.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.syrania.videoplayer.activity.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syrania.videoplayer.PlayerHost.click;
import static com.syrania.videoplayer.PlayerHost.icon;
import static com.syrania.videoplayer.PlayerHost.pick;
import static com.syrania.videoplayer.PlayerHost.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The rules the player rests on: the list wraps around, the controller reaches the view it
 * wraps, and the player comes back from the background as it was left.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerRulesTest {
    private final PlayerHost p = new PlayerHost();

    @Test
    public void nextAfterTheLastIsTheFirstAndPreviousBeforeTheFirstIsTheLast() {
        // Sorted by name, descending: e.avi, d.avi, c.avi.
        p.add("c.avi", 600000);
        p.add("d.avi", 600000);
        p.add("e.avi", 600000);
        p.library();
        Activity player = p.open("c.avi");
        pick(player, R.id.play_all);
        // Next from the last entry wraps to the first, e.avi.
        click(player, R.id.ivb4);
        p.host.run(500);
        assertEquals("e.avi", title(player));
        // Previous from the first entry wraps back to the last.
        click(player, R.id.ivb2);
        p.host.run(500);
        assertEquals("c.avi", title(player));
    }

    @Test
    public void aStreamFromAnotherAppPlays() {
        Uri uri = Uri.parse("http://media.example/clip.avi");
        // The media info is registered under the exact URL string the player will hand to the
        // media player.
        PlayerHost.media(uri.toString(), 600000);
        Activity player = p.host.start(new Intent(Intent.ACTION_VIEW, uri, AppHost.app(), VideoPlayerActivity.class));
        p.host.run(3000);
        assertEquals("10:00", PlayerHost.text(player, R.id.text_alltime));
        // After 3 s of play, the position reads 3 s, give or take one.
        assertEquals(3, p.seconds(player), 1);
    }

    @Test
    public void theBackgroundKeepsThePositionAndWhetherItPlayed() {
        p.add("c.avi", 600000);
        p.library();
        Activity player = p.open("c.avi");
        p.host.run(5000);
        // A minute in the background must not advance the clock of the video: 5 s before plus 2 s
        // after gives about 7 s.
        p.background(player, 60000);
        p.host.run(2000);
        assertEquals(7, p.seconds(player), 1);

        // Pauses playback before the second trip to the background.
        click(player, R.id.ivb3);
        p.background(player, 60000);
        p.host.run(2000);
        assertEquals(R.mipmap.ic_btn_play, icon(player, R.id.ivb3));
        // A paused player comes back still paused and at the same position.
        assertEquals(7, p.seconds(player), 1);
    }
}
