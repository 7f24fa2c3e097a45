/*
 * Robolectric tests of playback from the library and from other apps. They cover which player
 * activity handles which format, play and pause, seeking with the seek bar, moving through the
 * folder, storing and resuming the position, and pausing when the headset is unplugged. Each test
 * adds its own files and opens them through PlayerHost, then reads the shown time, the icons and
 * the title.
 */
package com.syrania.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.net.Uri;
import android.widget.SeekBar;
import android.widget.VideoView;

import com.syrania.videoplayer.activity.Mp4VideoPlayerActivity;
import com.syrania.videoplayer.activity.VideoPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;

import static com.syrania.videoplayer.PlayerHost.click;
import static com.syrania.videoplayer.PlayerHost.icon;
import static com.syrania.videoplayer.PlayerHost.shown;
import static com.syrania.videoplayer.PlayerHost.text;
import static com.syrania.videoplayer.PlayerHost.title;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Playing from the library, resuming, a video opened by another app, the headset unplug. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private final PlayerHost p = new PlayerHost();

    @Test
    public void mp4OpensOnTheSystemViewAndAviOnVitamio() {
        // Both files are in the same folder, so each is opened from the same list.
        p.add("a.mp4", 600000);
        p.add("c.avi", 600000);
        p.library();
        Activity mp4 = p.open("a.mp4");
        assertEquals(Mp4VideoPlayerActivity.class, mp4.getClass());
        assertEquals("a.mp4", title(mp4));
        ShadowVideoView video = shadowOf((VideoView) mp4.findViewById(R.id.surface_view));
        video.setDuration(600000);
        // The shadow VideoView does not prepare itself, so the test sets a duration and fires the
        // prepared callback by hand.
        video.getOnPreparedListener().onPrepared(null);
        p.seconds(mp4);
        assertEquals("10:00", text(mp4, R.id.text_alltime));
        // The layout button is hidden in the mp4 player.
        assertFalse(shown(mp4, R.id.ivb5));
        click(mp4, R.id.ivb3);
        assertEquals(ShadowVideoView.PAUSE, video.getCurrentVideoState());
        // Closes the mp4 player so the home list is in front again for the next open.
        p.leave(mp4);

        Activity avi = p.open("c.avi");
        assertEquals(VideoPlayerActivity.class, avi.getClass());
        assertTrue(avi.findViewById(R.id.surface_view) instanceof io.vov.vitamio.widget.VideoView);
        assertEquals("c.avi", title(avi));
        p.seconds(avi);
        assertTrue(shown(avi, R.id.ivb5));
    }

    @Test
    public void playPauseAndTheSeekBarFollowThePosition() {
        p.add("c.avi", 600000);
        p.library();
        Activity player = p.open("c.avi");
        // Plays 5 s, then expects the shown position to be 5 s, give or take one.
        p.host.run(5000);
        assertEquals(5, p.seconds(player), 1);
        assertEquals("10:00", text(player, R.id.text_alltime));
        // While playing, the play/pause button shows the stop icon.
        assertEquals(R.mipmap.ic_btn_stop, icon(player, R.id.ivb3));

        click(player, R.id.ivb3);
        assertEquals(R.mipmap.ic_btn_play, icon(player, R.id.ivb3));
        int at = p.seconds(player);
        p.host.run(3000);
        // While paused, the position does not move over 3 s.
        assertEquals(at, p.seconds(player));
        click(player, R.id.ivb3);
        assertEquals(R.mipmap.ic_btn_stop, icon(player, R.id.ivb3));

        // Half of the 600 s track is 300 s; the 2 s that follow bring the expected time to about
        // 302.
        p.drag(player, 0.5f);
        p.host.run(2000);
        at = p.seconds(player);
        assertEquals(302, at, 3);
        // The seek bar runs from 0 to 1000 over the 600 s video; for example, 302 s gives
        // 302*1000/600 = 503.
        assertEquals(at * 1000 / 600, ((SeekBar) player.findViewById(R.id.progress)).getProgress(), 2);
    }

    @Test
    public void nextAndPreviousMoveThroughTheFolder() {
        // Sorted by name, descending: e.avi, d.avi, c.avi, a.mp4.
        for (String name : new String[]{"a.mp4", "c.avi", "d.avi", "e.avi"}) {
            p.add(name, 600000);
        }
        p.library();
        Activity player = p.open("d.avi");
        // Next from d.avi moves down the descending list to c.avi, which then starts playing.
        click(player, R.id.ivb4);
        p.host.run(1000);
        assertEquals("c.avi", title(player));
        assertTrue(p.seconds(player) >= 1);
        click(player, R.id.ivb2);
        p.host.run(500);
        assertEquals("d.avi", title(player));

        // Two taps on next go from d.avi to c.avi and then to a.mp4. The mp4 needs the other
        // activity, so this player finishes and hands over.
        click(player, R.id.ivb4);
        click(player, R.id.ivb4);
        Activity mp4 = p.host.run(500);
        assertTrue(player.isFinishing());
        assertEquals(Mp4VideoPlayerActivity.class, mp4.getClass());
        assertEquals("a.mp4", title(mp4));
    }

    @Test
    public void leavingStoresThePositionAndPlayLastResumesThere() {
        File c = p.add("c.avi", 600000);
        File d = p.add("d.avi", 600000);
        p.library();
        Activity player = p.open("c.avi");
        // A quarter of 600 s is about 150 s; one more second of play follows.
        p.drag(player, 0.25f);
        p.host.run(1000);
        int at = p.seconds(player);
        p.leave(player);
        // The stored position is about 2 s behind the shown one, within a second.
        assertEquals(at * 1000 - 2000, PlayerHost.stored(c), 1000);

        click(p.home, R.id.home_play_last);
        // Play-last opens the most recently stored video, which resumes at the shown position.
        player = p.host.run(1300);
        assertEquals("c.avi", title(player));
        assertEquals(at, p.seconds(player), 1);
        p.leave(player);

        // Stopped 29 s before the end: nothing to resume.
        player = p.open("d.avi");
        // 0.952 of 600 s is about 571 s, so no position is stored.
        p.drag(player, 0.952f);
        p.leave(player);
        assertEquals(0, PlayerHost.stored(d));
    }

    @Test
    public void aFileFromAnotherAppPlaysAloneAndNoPathClosesAtOnce() {
        Uri uri = Uri.fromFile(p.add("d.avi", 600000));
        PlayerHost.media(uri.toString(), 600000); // Robolectric's player keys on the given string
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "video/x-msvideo");
        // Resolves the intent through the manifest, which shows that the avi type is routed to
        // VideoPlayerActivity.
        ActivityInfo target = AppHost.app().getPackageManager().resolveActivity(view, 0).activityInfo;
        assertEquals(VideoPlayerActivity.class.getName(), target.name);
        Activity player = p.host.start(view.setClassName(target.packageName, target.name));
        p.host.run(3000);
        assertEquals(3, p.seconds(player), 1);
        // With a single file opened from outside, next and previous load nothing, and playback
        // goes on.
        click(player, R.id.ivb4);
        click(player, R.id.ivb2);
        // A null result means no new activity was started during that second.
        assertNull(p.host.run(1000));
        assertFalse(player.isFinishing());
        assertEquals(4, p.seconds(player), 1);

        // An intent with no data makes the player finish right away.
        Activity empty = p.host.start(new Intent(AppHost.app(), VideoPlayerActivity.class));
        assertTrue(empty.isFinishing());
    }

    @Test
    public void headsetUnplugPausesWhileTheSettingIsOn() {
        p.add("c.avi", 600000);
        p.library();
        Activity player = p.open("c.avi");
        p.host.run(2000);
        // The becoming-noisy broadcast, sent when audio output is unplugged, pauses playback at
        // about 2 s.
        AppHost.app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        p.host.run(2000);
        assertEquals(R.mipmap.ic_btn_play, icon(player, R.id.ivb3));
        assertEquals(2, p.seconds(player), 1);
        p.leave(player);

        // Turning the setting off makes the same broadcast leave playback running.
        PlayerHost.setting("pref_key_pause_on_headset_disconnected", false);
        player = p.open("c.avi");
        AppHost.app().sendBroadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
        p.host.run(2000);
        assertEquals(R.mipmap.ic_btn_stop, icon(player, R.id.ivb3));
    }
}
