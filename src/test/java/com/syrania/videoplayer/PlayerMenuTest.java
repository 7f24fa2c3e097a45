/*
 * Robolectric tests of the player's options menu on a 10-minute, 2 KB, 640x360 video. Setup adds
 * the file, keeps its File so the tests can check for it on disk, and opens it. Each test picks
 * menu items through PlayerHost.pick and checks the view state, the started intent, the dialog or
 * the file system that results.
 */
package com.syrania.videoplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;

import static com.syrania.videoplayer.PlayerHost.menu;
import static com.syrania.videoplayer.PlayerHost.pick;
import static com.syrania.videoplayer.PlayerHost.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player's menu on c.avi (10:00, 2 KB, 640x360). */
@RunWith(RobolectricTestRunner.class)
public class PlayerMenuTest {
    private final PlayerHost p = new PlayerHost();
    private File c;
    private Activity player;

    @Before
    public void openC() {
        // The File is kept so the share, delete and properties tests can compare paths and check
        // that the file exists.
        c = p.add("c.avi", 600000);
        p.library();
        player = p.open("c.avi");
    }

    @Test
    public void showVideoAndTheRotateButtonFollowTheMenu() {
        pick(player, R.id.show_video);
        // The same drawable is read again after the second pick, so its color changes in place.
        ColorDrawable background = (ColorDrawable) player.findViewById(R.id.playcontrolview).getBackground();
        // With video display turned off, the control view covers the video with solid black and
        // the item becomes unchecked.
        assertEquals(Color.BLACK, background.getColor());
        assertFalse(menu(player).findItem(R.id.show_video).isChecked());
        pick(player, R.id.show_video);
        assertEquals(Color.TRANSPARENT, background.getColor());

        pick(player, R.id.show_screen_rotate);
        // The controls are shown first, so a hidden rotate button is caused by the setting and not
        // by the controls being hidden.
        p.seconds(player);
        assertFalse(shown(player, R.id.btn_rotate));
        pick(player, R.id.show_screen_rotate);
        assertTrue(menu(player).findItem(R.id.show_screen_rotate).isChecked());
        assertTrue(shown(player, R.id.btn_rotate));
    }

    @Test
    public void lockHidesTheControlsAndBackIsIgnored() {
        pick(player, R.id.tools_lock);
        // A menu lock has the same effect as the bar's lock button: the controls are hidden and
        // only the lock button remains.
        assertFalse(shown(player, R.id.unlockrl));
        assertTrue(shown(player, R.id.btn_lock));
        assertTrue(menu(player).findItem(R.id.tools_lock).isChecked());
        player.onBackPressed();
        assertFalse(player.isFinishing());
        pick(player, R.id.tools_lock);
        // Once unlocked, back closes the player again.
        player.onBackPressed();
        assertTrue(player.isFinishing());
    }

    @Test
    public void shareSendsTheFile() {
        pick(player, R.id.tools_share);
        // Share starts an activity through the application context; the intent carries the file's
        // URI as the stream.
        Intent send = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(c.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
    }

    @Test
    public void deleteAsksThenRemovesTheFileAndCloses() {
        pick(player, R.id.tools_delete);
        // The file stays on disk until the confirmation dialog is accepted.
        assertTrue(c.exists());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Gives the delete and the player's closing one second to complete.
        p.host.run(1000);
        assertFalse(c.exists());
        assertTrue(player.isFinishing());
    }

    @Test
    public void propertiesShowTheVideosDetails() {
        pick(player, R.id.tools_property);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Expected values in field order: date from the file's modification time, name,
        // upper-cased extension, 600000 ms as "10:00", folder, the shadow's 640x360 and 2048 bytes
        // as "2.0 KB".
        String[] shown = {new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(c.lastModified()),
                "c.avi", "AVI", "10:00", p.movies.getPath(), "640x360", "2.0 KB"};
        int[] ids = {R.id.pl_date_value_tv, R.id.pl_file_value_tv, R.id.pl_format_value_tv,
                R.id.pl_length_value_tv, R.id.pl_location_value_tv, R.id.pl_resolution_value_tv,
                R.id.pl_size_value_tv};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], ((TextView) dialog.findViewById(ids[i])).getText().toString());
        }
    }
}
