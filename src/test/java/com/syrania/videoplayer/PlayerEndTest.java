/*
 * Robolectric tests of what happens when a video ends, decided by the loop type picked in the
 * player's menu. Setup adds three 20 s videos and opens d.avi, which sits in the middle of the
 * descending name order. Each test picks a loop type and plays past the end, then checks whether
 * the player finished, or which video it loaded and how far that video has played.
 */
package com.syrania.videoplayer;

import android.app.Activity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syrania.videoplayer.PlayerHost.menu;
import static com.syrania.videoplayer.PlayerHost.pick;
import static com.syrania.videoplayer.PlayerHost.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The end of a video: the loop type picked in the menu decides what comes next.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerEndTest {
    private final PlayerHost p = new PlayerHost();
    private Activity player;

    @Before
    public void openD() {
        // Sorted by name, descending: e.avi, d.avi, c.avi; each 20 s long.
        p.add("c.avi", 20000);
        p.add("d.avi", 20000);
        p.add("e.avi", 20000);
        p.library();
        player = p.open("d.avi");
    }

    /** Picks the loop type, then plays d.avi to its end and a little beyond. */
    private void playToTheEnd(int loopItem) {
        // Item 0 means no pick, which leaves the default loop type in place.
        if (loopItem != 0) {
            pick(player, loopItem);
            // A fresh menu is built from the activity's state, so a checked item shows that the
            // pick was stored.
            assertTrue(menu(player).findItem(loopItem).isChecked());
        }
        // 21 s is the 20 s duration plus one second of margin for the completion to be handled.
        p.host.run(21000);
    }

    @Test
    public void exitEndsThePlayer() {
        // With the default loop type, the end of the video closes the player.
        playToTheEnd(0);
        assertTrue(player.isFinishing());
    }

    @Test
    public void repeatOnePlaysTheSameVideoAgain() {
        playToTheEnd(R.id.play_single);
        assertFalse(player.isFinishing());
        assertEquals("d.avi", title(player));
        // The same video restarts from the beginning; up to 2 s may pass before the position is
        // read.
        assertTrue(p.seconds(player) <= 2);
    }

    @Test
    public void repeatAllPlaysTheNext() {
        playToTheEnd(R.id.play_all);
        assertFalse(player.isFinishing());
        // In the descending order, c.avi comes right after d.avi.
        assertEquals("c.avi", title(player));
        assertTrue(p.seconds(player) <= 2);
    }

    @Test
    public void shufflePlaysAnotherVideo() {
        playToTheEnd(R.id.play_shuffle);
        assertFalse(player.isFinishing());
        assertNotEquals("d.avi", title(player));
    }

    @Test
    public void backToListReturnsWhateverTheLoopType() {
        // With this setting on, the end of the video returns to the list even under repeat-all.
        PlayerHost.setting("pref_key_back_to_list", true);
        playToTheEnd(R.id.play_all);
        assertTrue(player.isFinishing());
        // The player must be destroyed before the home list can be checked for visibility.
        p.end(player);
        assertTrue(p.home.findViewById(R.id.recycler_view).isShown());
    }
}
