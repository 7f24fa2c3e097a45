/*
 * Full-screen player for a local path or an http URL. onCreate reads either a parcelled playlist
 * with an index, or a single path, title and start position, from the intent; it then picks a
 * layout and starts a VideoController wired to PlayControlView. Lifecycle callbacks pause, save
 * and restore the position, and onCompletion and the next/previous methods move through the
 * playlist by the stored loop type. Fields videoPath, playIndex, position and shouldPlay are
 * shared with helper tasks and listeners. MP4 files are routed to Mp4VideoPlayerActivity, and a
 * move between MP4 and another format relaunches the activity instead of reloading in place.
 */
package com.syrania.videoplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.data.BatteryPrefs;
import com.syrania.videoplayer.data.SettingsPrefs;
import com.syrania.videoplayer.info.LocalVideo;
import com.syrania.videoplayer.util.DateUtils;
import com.syrania.videoplayer.util.DialogUtils;
import com.syrania.videoplayer.util.FileUtils;
import com.syrania.videoplayer.util.LogUtil;
import com.syrania.videoplayer.util.TimeFormatter;
import com.syrania.videoplayer.video.PlayControlView;
import com.syrania.videoplayer.video.PlayingAdAdapter;
import com.syrania.videoplayer.video.VideoController;

import java.io.File;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Random;

/**
 * 视频播放页面
 */
public class VideoPlayerActivity extends BaseActivity implements VideoController.CompletionListener,
        VideoController.InfoListener {
    /**
     * Extras for a single-video launch; PLAY_DURATION is read into position, the resume point, not
     * a length.
     */
    protected static final String PLAY_PATH = "play_path";
    protected static final String PLAY_TITLE = "play_title";
    protected static final String PLAY_DURATION = "play_duration";

    /**
     * Extras for a playlist launch: launch() writes a parcelable LocalVideo list and the index to
     * play, and onCreate uses these before the single-video extras.
     */
    public static final String PLAY_INDEX = "play_index";
    public static final String PATH_LIST = "path_list";

    private static final String TAG = "VideoPlayerActivity";
    /**
     * Compared with duration minus position: if less than this remains, savePlaybackPosition
     * stores 0 instead of a resume point.
     */
    private static final long SAVE_POSITION_PERIOD = 30000L;

    private PlayingAdAdapter playingAdAdapter;

    String videoPath;

    private String videoTitle;
    VideoController videoController;
    PlayControlView playControlView;

    /**
     * Makes the first onResume after onCreate skip videoController.resume(), because onCreate
     * already called start.
     */
    private boolean skipFirstResume = true;
    /**
     * Whether the video was playing at the last onPause; ResumePlaybackTask reads it to choose
     * between start and a delayed pause.
     */
    boolean shouldPlay = true;

    /**
     * Set only when onInfo paused for a buffering start, so a buffering end restarts playback only
     * in that case and never after a user pause.
     */
    private boolean pausedForBuffering = false;
    /**
     * Resume point. It is loaded from the intent or the playlist entry, refreshed in onPause, and
     * read by ResumePlaybackTask for seekTo.
     */
    int position;

    /**
     * Registered in onStart and unregistered in onStop, each only when the
     * pause-on-headset-disconnect setting is on.
     */
    private BroadcastReceiver audioNoisyReceiver = new NoisyAudioReceiver(this);
    private Toolbar toolbar;
    private View surfaceView;
    private int playIndex;
    private ArrayList<LocalVideo> playList = new ArrayList<>();

    private AlertDialog propertyDialog;

    /**
     * Does nothing unless index is below the list size. FLAG_ACTIVITY_NEW_TASK lets this start
     * from a non-activity context such as PlayerApp.getContext(), as playNext does.
     */
    public static void launch(Context context, int index, ArrayList<LocalVideo> playList) {
        if (index < playList.size()) {
            Intent intent = new Intent(context, VideoPlayerActivity.class);

            LocalVideo video = playList.get(index);
            if (isMp4Supported() && FileUtils.isMp4(video.path)) {
                intent = new Intent(context, Mp4VideoPlayerActivity.class);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putParcelableArrayListExtra(PATH_LIST, playList);
            intent.putExtra(PLAY_INDEX, index);
            context.startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.info(TAG, "onCreate...");

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        playingAdAdapter = new PlayingAdAdapter(this);

        Intent intent = getIntent();
        // Playlist launch: a non-empty list with an in-range index selects the path, title and
        // saved progress. An out-of-range index finishes the activity before any layout is set.
        final ArrayList<LocalVideo> extraList = intent.getParcelableArrayListExtra(PATH_LIST);
        if (extraList != null && !extraList.isEmpty()) {
            playList.addAll(extraList);
            playIndex = intent.getIntExtra(PLAY_INDEX, 0);
            if (!playList.isEmpty() && playIndex < playList.size() && playIndex >= 0) {
                LocalVideo localVideo = playList.get(playIndex);
                videoPath = localVideo.path;
                videoTitle = localVideo.title;
                position = (int) localVideo.progress;
            } else {
                finish();
                return;
            }
        } else {
            // Single-video launch: the extras give path, title and start position, and a data URI,
            // if present, replaces the path. With no path at all, the activity finishes.
            videoPath = intent.getStringExtra(PLAY_PATH);
            videoTitle = intent.getStringExtra(PLAY_TITLE);
            position = intent.getIntExtra(PLAY_DURATION, 0);

            // If requested to open a video
            if (intent.getData() != null) {
                videoPath = intent.getData().toString();
            }

            if (TextUtils.isEmpty(videoPath)) {
                finish();
                return;
            }
        }

        // An MP4 path started in this class with a playlist is handed to Mp4VideoPlayerActivity
        // through launch, and this instance finishes. A single MP4 without a list stays here but
        // uses the videoview_system layout.
        if (isMp4Supported() && videoPath.endsWith(".mp4")) {
            if(!Mp4VideoPlayerActivity.class.isInstance(this) && !playList.isEmpty()){
                launch(this, playIndex, playList);
                finish();
                return;
            }
            setContentView(R.layout.videoview_system);
        } else {
            setContentView(R.layout.videoview);
        }
        // 获取Toolbar
        toolbar = findViewById(R.id.po_toolbar);
        toolbar.setTitle(videoTitle);
        // 设置为ActionBar
        setSupportActionBar(toolbar);
        // #4D000000 is black at about 30% opacity, so the video shows through the toolbar.
        toolbar.setBackgroundColor(Color.parseColor("#4D000000"));
        toolbar.setTitleTextColor(Color.WHITE);
        toolbar.setNavigationIcon(R.mipmap.ic_about_back);
        toolbar.setNavigationOnClickListener(new PlayerCloseClickListener(this));

        surfaceView = findViewById(R.id.surface_view);
        videoController = new VideoController(surfaceView);

        // Only the http: prefix is treated as a URI here; every other string goes to setVideoPath.
        if (videoPath.startsWith("http:")) {
            videoController.setVideoURI(Uri.parse(videoPath));
        } else {
            videoController.setVideoPath(videoPath);
        }

        // preparedListener is a field initialiser declared further down; it is already set here
        // because field initialisers run in the constructor, before onCreate.
        videoController.setOnPreparedListener(preparedListener);
        videoController.setOnInfoListener(this);
        videoController.setOnCompletionListener(this);

        videoController.setHardwareDecoder(SettingsPrefs.getPreference("pref_key_try_hw_if_omx_fails", false));
        // The video view takes focus before start.
        videoController.requestFocus();
        videoController.start();

        playControlView = findViewById(R.id.playcontrolview);
        playControlView.setVideoView(videoController);
        playControlView.initVideoView(this);
        playControlView.show();
        playControlView.setRotateVisible(BatteryPrefs.getPreference("show_screen_rotate", true));
        playControlView.setShowVideo(BatteryPrefs.getPreference("show_video", true));

        // Only a portrait start requests landscape; a landscape start leaves the orientation
        // request alone.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Stores the last played path in BatteryPrefs before the pause ad starts loading.
        BatteryPrefs.putPreference("last_play_path", videoPath);
        playingAdAdapter.loadAd();
    }



    @Override
    protected void onStart() {
        super.onStart();

        if (SettingsPrefs.isPauseOnHeadsetDisconnected()) {
            // Registering device disconnect (headset) receiver
            IntentFilter intentFilter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            registerReceiver(audioNoisyReceiver, intentFilter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.play_video_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        LogUtil.info(TAG, "prepare menu...");
        MenuItem play_all = menu.findItem(R.id.play_all);
        MenuItem play_single = menu.findItem(R.id.play_single);
        MenuItem play_shuffle = menu.findItem(R.id.play_shuffle);
        // Loop type 0 (exit after the video) has no menu item, so nothing is checked for it; 1 is
        // single, 2 is all and 3 is shuffle.
        int loopStyle = BatteryPrefs.getPreference("play_loop_type", 0);
        switch (loopStyle) {
            case 1: {
                play_single.setChecked(true);
                break;
            }
            case 2: {
                play_all.setChecked(true);
                break;
            }
            case 3: {
                play_shuffle.setChecked(true);
                break;
            }
        }
        MenuItem showVideo = menu.findItem(R.id.show_video);
        MenuItem rotate = menu.findItem(R.id.show_screen_rotate);
        showVideo.setChecked(BatteryPrefs.getPreference("show_video", true));
        rotate.setChecked(BatteryPrefs.getPreference("show_screen_rotate", true));
        MenuItem lockItem = menu.findItem(R.id.tools_lock);
        // The checked states are refreshed from stored prefs and the lock state each time the menu
        // opens. The control view is notified, and this is paired with onOptionsMenuClose in
        // onPanelClosed.
        lockItem.setChecked(playControlView.isLocked());
        playControlView.onOptionsMenuShow();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.play_single: {
                BatteryPrefs.putPreference("play_loop_type", 1);
                break;
            }
            case R.id.play_all: {
                BatteryPrefs.putPreference("play_loop_type", 2);
                break;
            }
            case R.id.play_shuffle: {
                BatteryPrefs.putPreference("play_loop_type", 3);
                break;
            }
            case R.id.show_video: {
                // isChecked still holds the state from before the tap, so the new value is its
                // inverse; the check mark itself is redrawn from prefs on the next open.
                boolean newValue = !item.isChecked();
                BatteryPrefs.putPreference("show_video", newValue);
                playControlView.setShowVideo(newValue);
                break;
            }
            case R.id.show_screen_rotate: {
                boolean newValue = !item.isChecked();
                BatteryPrefs.putPreference("show_screen_rotate", newValue);
                playControlView.setRotateVisible(newValue);
                break;
            }
            case R.id.tools_share: {
                // Shares videoPath parsed as a Uri; a missing target activity is caught and only
                // logged.
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("video/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.parse(videoPath));
                try {
                    startActivity(share);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case R.id.tools_delete: {
                // Deletion happens in DeleteVideoClickListener, and only after the user confirms.
                DialogUtils.showDialog(this, getResources().getString(R.string.del_title), getResources().getString(R.string.del_content),
                        getResources().getString(R.string.del_confirm), getResources().getString(R.string.del_cancel),
                        new DeleteVideoClickListener(this), null);
                break;
            }
            case R.id.tools_lock: {
                playControlView.setLockOrUnlock();
                break;
            }
            case R.id.tools_property: {
                // The property dialog works only for playlist launches, because it reads the
                // LocalVideo at playIndex.
                if (playIndex < playList.size()) {
                    LayoutInflater flater = LayoutInflater.from(this);
                    View layout = flater.inflate(R.layout.property_layout, null);
                    TextView date_value_tv = layout.findViewById(R.id.pl_date_value_tv);
                    TextView file_value_tv = layout.findViewById(R.id.pl_file_value_tv);
                    TextView format_value_tv = layout.findViewById(R.id.pl_format_value_tv);
                    TextView length_value_tv = layout.findViewById(R.id.pl_length_value_tv);
                    TextView location_value_tv = layout.findViewById(R.id.pl_location_value_tv);
                    TextView resolution_value_tv = layout.findViewById(R.id.pl_resolution_value_tv);
                    TextView size_value_tv = layout.findViewById(R.id.pl_size_value_tv);
                    LocalVideo localVideo = playList.get(playIndex);

                    File f = new File(localVideo.path);
                    // File.lastModified and File.length return 0 for a missing file, so the dialog
                    // then shows 0 B and a date formatted from 0.
                    long lastModified = f.lastModified();
                    String dateString = DateUtils.formatDate(lastModified);
                    date_value_tv.setText(dateString);
                    file_value_tv.setText(localVideo.title);
                    resolution_value_tv.setText(localVideo.width + "x" + localVideo.height);
                    String format = FileUtils.getFileExtension(f.getName());
                    // A null extension is shown as null instead of being uppercased.
                    format_value_tv.setText(format != null ? format.toUpperCase() : format);
                    length_value_tv.setText(TimeFormatter.formatDuration(localVideo.duration));
                    location_value_tv.setText(f.getParent());
                    long size = f.length();

                    DecimalFormat df = (DecimalFormat) NumberFormat.getInstance();
                    df.setMaximumFractionDigits(1);
                    df.setMinimumFractionDigits(1);
                    // The size is scaled by the largest binary unit it reaches, with exactly one
                    // decimal. For example, 1572864 bytes shows as 1.5 MB, because it is below
                    // 1073741824, while 512 bytes stays 512 B. Separators follow the default
                    // locale from NumberFormat.getInstance.
                    double dTb = (double) size / 1099511627776.0;
                    String value;
                    if (dTb >= 1) {
                        value = df.format(dTb) + " TB";
                    } else {
                        double dGb = (double) size / 1073741824.0;
                        if (dGb >= 1) {
                            value = df.format(dGb) + " GB";
                        } else {
                            double dMb = (double) size / 1048576.0;
                            if (dMb >= 1) {
                                value = df.format(dMb) + " MB";
                            } else {
                                double dKb = (double) size / 1024.0;
                                if (dKb >= 1) {
                                    value = df.format(dKb) + " KB";
                                } else {
                                    value = size + " B";
                                }
                            }
                        }
                    }
                    size_value_tv.setText(value);
                    // Any earlier property dialog is dismissed first, so repeated taps leave only
                    // one open.
                    if (propertyDialog != null) {
                        propertyDialog.dismiss();
                    }
                    propertyDialog = DialogUtils.showDialog(this, getString(R.string.menu_property), null, getString(R.string.confirm),
                            null, null, layout, true);
                }
                break;
            }
        }
        // Every branch falls through to the superclass result, including the loop-type items,
        // whose check marks are redrawn in onPrepareOptionsMenu.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPanelClosed(int featureId, Menu menu) {
        LogUtil.info(TAG, "close panel...");
        playControlView.onOptionsMenuClose();
        super.onPanelClosed(featureId, menu);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (videoController != null) {
            // Playing state and position are captured before the pause below, so they reflect the
            // state from before this method ran.
            shouldPlay = videoController.isPlaying();
            position = videoController.getCurrentPosition();
            videoController.pause();
            // Saving also writes into the playlist entry; a size lookup is queued only when the
            // entry lacks a width or height.
            savePlaybackPosition(videoPath);
            fetchVideoSizeIfUnknown();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Skip the first resume after onCreate
        if (skipFirstResume) {
            // onCreate already called start, so the first resume only clears the flag.
            skipFirstResume = false;
        } else if (videoController != null) {
            // Resume video
            videoController.resume();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (videoController != null) {
            // suspend here pairs with the resume call in onResume.
            videoController.suspend();
        }

        // The preference is read again here, and unregister errors are caught and only logged.
        if (SettingsPrefs.isPauseOnHeadsetDisconnected()) {
            try {
                unregisterReceiver(audioNoisyReceiver);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (videoController != null) {
            videoController.stopPlayback();
        }
        if (playingAdAdapter != null) {
            playingAdAdapter.releaseAd();
        }
    }

    @Override
    public void onBackPressed() {
        // Back is ignored while playingAdAdapter is showing, while controls are locked, or when
        // playingAdAdapter is null.
        if (playingAdAdapter != null && !playingAdAdapter.handleBackPressed() && !playControlView.isLocked()) {
            super.onBackPressed();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (videoController != null) {
            videoController.updateOrientation();
            // A rotation can restart a user-paused video, so it is paused here and
            // KeepPausedTask is posted 100 ms later.
            if (playControlView.isPaused()) {
                videoController.pause();
                MainHandler.getHandler().postDelayed(new KeepPausedTask(this), 100);
            }
        }
        playControlView.onConfigurationChange(newConfig);
    }

    @Override
    public final void onCompletion() {
        // The back-to-list preference takes priority over the loop type and always finishes.
        if (SettingsPrefs.getPreference("pref_key_back_to_list", false)) {
            // 返回列表
            finish();
        } else {
            // Types 1 to 3 all go through playNext. For type 1, switchPlayIndex leaves the index
            // unchanged, so the same video reloads. With one item, every type replays it.
            int loopType = BatteryPrefs.getPreference("play_loop_type", 0);
            switch (loopType) {
                case 0:
                    // 退出播放
                    finish();
                    break;
                case 1:
                case 2:
                case 3:
                    // 播放下一个
                    playNext();
                    break;

                default:
                    break;
            }
        }
    }

    public final void onPlaybackStarted(int position) {
        // Any pause ad is dismissed with mode 0 once playback starts.
        playingAdAdapter.dismissAd(0);
    }

    public final void refreshAds() {
        // Asks the adapter to load a new pause ad.
        playingAdAdapter.loadAd();
    }

    /**
     * Closes the pause ad from its close buttons; mode 0 also removes the ad fragment.
     */
    public final void hideAd(int mode) {
        playingAdAdapter.dismissAd(mode);
    }

    /**
     * Called by the control view after the user pauses: shows the pause ad when one is ready.
     */
    public final void onVideoPaused() {
        playingAdAdapter.showReadyAd();
    }

    /**
     * Does nothing without a list; with one item it reloads that item. The position must be saved
     * before the index changes, because savePlaybackPosition writes into playList.get(playIndex).
     */
    public final void playNext() {
        if (!playList.isEmpty()) {
            String lastPath = videoPath;
            savePlaybackPosition(lastPath);
            int loopType = BatteryPrefs.getPreference("play_loop_type", 0);
            // The playlist entry has already received the saved progress, so returning to it later
            // resumes from there.
            switchPlayIndex(loopType, true);
            LocalVideo localVideo = playList.get(playIndex);
            videoPath = localVideo.path;
            videoTitle = localVideo.title;
            position = (int) localVideo.progress;
            // When the player type changes, this activity stops and a new one is launched at the
            // new index from the application context; otherwise the player reloads in place.
            if (isPlayerSwitchNeeded(lastPath, videoPath)) {
                // 如果播放器需要更换，则重启播放器
                videoController.stopPlayback();
                finish();
                launch(PlayerApp.getContext(), playIndex, playList);
            } else {
                reloadVideo();
            }
        }
    }

    /**
     * Unlike playNext, this needs at least two entries; with one entry or none, the call does
     * nothing.
     */
    public final void playPrevious() {
        if (playList.size() > 1) {
            String lastPath = videoPath;
            savePlaybackPosition(lastPath);
            int loopType = BatteryPrefs.getPreference("play_loop_type", 0);
            switchPlayIndex(loopType, false);
            LocalVideo localVideo = playList.get(playIndex);
            videoPath = localVideo.path;
            videoTitle = localVideo.title;
            position = (int) localVideo.progress;
            if (isPlayerSwitchNeeded(lastPath, videoPath)) {
                // 如果播放器需要更换，则重启播放器
                videoController.stopPlayback();
                finish();
                launch(PlayerApp.getContext(), playIndex, playList);
            } else {
                reloadVideo();
            }
        }
    }


    /**
     * Only decides anything when both MIME types resolve: a change into or out of video/mp4 needs
     * the other activity, while any other pair, or an unknown type, reloads in place. For example,
     * video/mp4 then video/x-matroska returns true, and video/x-matroska then video/avi returns
     * false.
     */
    private static boolean isPlayerSwitchNeeded(String lastPath, String newPath) {
        boolean ret = false;
        if (isMp4Supported()) {
            String lastMime = FileUtils.getMimeType(lastPath);
            String newMime = FileUtils.getMimeType(newPath);
            if (lastMime != null && newMime != null) {
                if ("video/mp4".equals(lastMime) && !lastMime.equals(newMime)) {
                    // 如果前一个视频是MP4格式，后一个是非MP4格式，则需要重启播放器
                    ret = true;
                } else if ("video/mp4".equals(newMime) && !lastMime.equals(newMime)) {
                    // 如果前一个视频是非MP4格式，后一个是MP4格式，则需要重启播放器
                    ret = true;
                }
            }
        }
        return ret;
    }

    /**
     * Stops the current stream before setting the new source and restarting. It does not seek;
     * position is left for ResumePlaybackTask, which seeks to it.
     */
    private void reloadVideo() {
        videoController.stopPlayback();
        toolbar.setTitle(videoTitle);
        if (videoPath.startsWith("http:")) {
            videoController.setVideoURI(Uri.parse(videoPath));
        } else {
            videoController.setVideoPath(videoPath);
        }
        videoController.start();
    }

    private VideoController.PreparedListener preparedListener = new PlayerPreparedListener(this);

    /**
     * The position is moved back 2000 and clamped at 0. With duration 600000, 125000 saves 123000,
     * while 571000 saves 0 because only 29000 remains after the stop point. The in-memory entry is
     * updated as well, so replaying it from this list resumes there.
     */
    private void savePlaybackPosition(String path) {
        if (videoController != null && !TextUtils.isEmpty(path)) {
            int duration = videoController.getDuration();
            int position = videoController.getCurrentPosition();
            if ((duration - position) < SAVE_POSITION_PERIOD) {
                // Erase progress on video stop/finish
                position = 0;
            }
            position -= 2000;
            if (position < 0) {
                position = 0;
            }

            // This check skips single-video launches, whose list is empty; in that case only the
            // posted task records progress.
            if (playIndex < playList.size()) {
                LocalVideo video = playList.get(playIndex);
                video.progress = position;
            }
            // The stored write runs later through MainHandler.post, using the values fixed here.
            MainHandler.post(new SavePlaybackPositionTask(this, path, position, duration));
        }
    }

    final void fetchVideoSizeIfUnknown() {
        // Single-video launches skip this because the list is empty, and an entry with a known
        // width and height is not queued again.
        if (playIndex < playList.size()) {
            LocalVideo video = playList.get(playIndex);
            if (video.width <= 0 || video.height <= 0) {
                MainHandler.post(new SaveVideoSizeTask(this, video));
            }
        }
    }

    @Override
    public final boolean onInfo(int event) {
        // Playback is paused while buffering stalls and restarted only if this method paused it.
        // Returning true marks every info event as handled.
        switch (event) {
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                // buffer start
                if (videoController != null && videoController.isPlaying()) {
                    videoController.pause();
                    pausedForBuffering = true;
                }
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                // buffer end
                if (videoController != null && pausedForBuffering) {
                    videoController.start();
                    pausedForBuffering = false;
                }
                break;
        }
        return true;
    }

    /**
     * Returns true, so the MP4 routing in launch, onCreate and isPlayerSwitchNeeded is always
     * active.
     */
    private static boolean isMp4Supported(){
        return true;
    }

    /**
     * Moves playIndex for next or previous. Types 0 and 2 step and wrap around: with 5 items, next
     * from 4 gives 0, and previous from 0 gives 4. Type 1 and unknown types leave it unchanged.
     * Shuffle (type 3) draws a random index, and if that equals the current one it steps one place
     * in the requested direction, so with two or more items the index always changes. For example,
     * with 3 items, current 2 and a draw of 2, next gives 0.
     */
    private void switchPlayIndex(int loopType, boolean next) {
        switch (loopType) {
            case 0:
            case 2: {
                if (next) {
                    if (++playIndex >= playList.size()) {
                        playIndex = 0;
                    }
                } else {
                    if (--playIndex < 0) {
                        playIndex = playList.size() - 1;
                    }
                }
                break;
            }
            case 3: {
                Random random = new Random();
                int index = random.nextInt(playList.size());
                if (index == playIndex) {
                    if (!next) {
                        index--;
                        if (index < 0) {
                            index = playList.size() - 1;
                        }
                    } else {
                        index++;
                        if (index >= playList.size()) {
                            index = 0;
                        }
                    }
                }
                playIndex = index;
                break;
            }
        }
    }
}
