/*
 * Overlay that draws the player controls over a VideoController and turns touches into playback
 * actions. Taps go through a GestureDetector to scheduleRootView, which shows or hides the outer
 * controls. Horizontal scrolls stage a seek that endGesture applies when the finger lifts, and
 * vertical scrolls near the right or left edge set music volume or window brightness. Two handlers
 * share its package-visible state: ProgressHandler refreshes the seek bar each second while
 * isShowing is true, and DismissHandler hides views after CONTROLSHOWTIME or CONTROLSONSHOWTIME.
 * onFinishInflate must run before the other methods, and setVideoView and initVideoView supply the
 * player and activity that most actions need.
 */
package com.syrania.videoplayer.video;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.syrania.videoplayer.MainHandler;
import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.activity.VideoPlayerActivity;
import com.syrania.videoplayer.ui.StrokeTextView;
import com.syrania.videoplayer.util.AppUtils;
import com.baidu.mobstat.StatService;

import io.vov.vitamio.widget.VideoView;

import java.util.Formatter;
import java.util.Locale;

/**
 * 视频播放控制台
 *
 */
public class PlayControlView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final String TAG = PlayControlView.class.getSimpleName();

    private VideoPlayerActivity mActivity;
    private View mPlayCtrlView;
    private Toolbar mToolbar;

    /**
     * Package-visible because ScrubPauseTask and SeekPauseTask pause it directly; it is null until
     * setVideoView, and most methods check for that.
     */
    VideoController mVideoView;
    private AudioManager mAudioManager;
    private GestureDetector mGestureDetector;

    private ImageButton mBtnBarLock;
    private ImageButton mBtnPrevious;
    private ImageButton mBtnPlayPause;
    private ImageButton mBtnNext;
    private ImageButton mBtnVideoLayout;
    private TextView mSeeTime;
    private TextView mAllTime;
    private SeekBar mProgressBar;

    /**
     * This view and the other non-private views below are hidden directly by DismissHandler.
     */
    View mVolumeBrightnessLayout;
    private ImageView mOperationBg;
    private TextView mOperationPercent;
    TextView mOperationTime;
    StrokeTextView mVideoLayout;

    ImageButton mBtnLock;
    ImageButton mBtnRota;
    RelativeLayout mUnLockRl;

    /**
     * Message codes for mDismissHandler: MSG_DISMISS_ROOT hides the outer controls,
     * MSG_DISMISS_CENTER the centre overlays.
     */
    static final int MSG_DISMISS_ROOT = 0;
    static final int MSG_DISMISS_CENTER = 1;

    /**
     * Direction of the current scroll, fixed by its first event so one drag cannot switch between
     * seeking and volume or brightness; it is static, so every instance shares it, and endGesture
     * resets it to noneGesture.
     */
    private static String mGestureType = GestureState.noneGesture;

    /**
     * Set by scheduleRootView and cleared by DismissHandler; ProgressHandler keeps its
     * once-a-second loop running only while it is true.
     */
    boolean isShowing = false;
    private boolean mIsLock = false;
    /**
     * The rotate button setting, applied each time the controls show.
     */
    private boolean mShowRotate = true;

    private int mMaxVolume;
    /**
     * -1 means nothing has been captured yet: the first volume or brightness slide of a gesture
     * reads the current level into these, and endGesture resets them, so each gesture is relative
     * to the level it started from.
     */
    private int mVolume = -1;
    private float mBrightness = -1f;

    /**
     * Layout mode passed to setVideoLayout; changeVideoLayout cycles it 1, 2, 0, 1.
     */
    private int mLayout = 1;

    /**
     * True after the play button or pauseVideo paused playback, and false again after resuming or
     * switching video.
     */
    private boolean mIsPaused = false;
    /**
     * Message code for ProgressHandler.
     */
    static final int SHOW_PROGRESS = 2;

    public PlayControlView(Context context) {
        super(context);
    }

    public PlayControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayControlView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Stores the activity that clicks, gestures and system-bar changes need; until it is set,
     * onClick ignores every click.
     */
    public void initVideoView(VideoPlayerActivity activity){
        this.mActivity = activity;

        if(mVideoView != null) {
            mAllTime.setText(stringForTime(mVideoView.getDuration()));
            // The bar runs from 0 to 1000, per mille of the duration, which is the scale
            // setProgress and onProgressChanged convert with.
            mProgressBar.setMax(1000);
        }
    }

    /**
     * 显示旋转按钮
     */
    public void setRotateVisible(boolean show) {
        mShowRotate = show;
        mBtnRota.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * 透明背景显示视频，否则显示黑色背景
     */
    public void setShowVideo(boolean show) {
        setBackgroundColor(show ? Color.TRANSPARENT : Color.BLACK);
    }


    /**
     * 锁屏或解锁
     */
    public void setLockOrUnlock(){
        // Flips the lock, then lets scheduleRootView redraw the controls for the new state.
        mIsLock = !mIsLock;
        scheduleRootView();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Inflating into this view must come first so every findViewById below finds its child.
        LayoutInflater.from(getContext()).inflate(R.layout.play_operation, this);

        //最外层控制布局
        mUnLockRl = (RelativeLayout)findViewById(R.id.unlockrl);
        //lock
        mBtnLock = (ImageButton)findViewById(R.id.btn_lock);
        //rotate
        mBtnRota = (ImageButton)findViewById(R.id.btn_rotate);

        //播放控制布局
        mPlayCtrlView = findViewById(R.id.po_play_ctrl_ll);
        //volume_brightness_layout
        mVolumeBrightnessLayout = findViewById(R.id.operation_volume_brightness);
        //operation_bg
        mOperationBg = (ImageView)findViewById(R.id.operation_bg);
        //operation_percent
        mOperationPercent = (TextView)findViewById(R.id.operation_percent);
        //operation_time
        mOperationTime = (TextView)findViewById(R.id.operation_time);
        //video_layout_subscribe
        mVideoLayout = (StrokeTextView)findViewById(R.id.video_layout_subscribe);

        //title
        mToolbar = (Toolbar)findViewById(R.id.po_toolbar);

        //progress
        mProgressBar = (SeekBar)findViewById(R.id.progress);
        //text_seetime
        mSeeTime = (TextView)findViewById(R.id.text_seetime);
        //text_alltime
        mAllTime = (TextView)findViewById(R.id.text_alltime);

        //ivb1
        mBtnBarLock = (ImageButton)findViewById(R.id.ivb1);
        //ivb2
        mBtnPrevious = (ImageButton)findViewById(R.id.ivb2);
        //ivb3
        mBtnPlayPause = (ImageButton)findViewById(R.id.ivb3);
        //ivb4
        mBtnNext = (ImageButton)findViewById(R.id.ivb4);
        //ivb5
        mBtnVideoLayout = (ImageButton)findViewById(R.id.ivb5);

        //手势识别
        mGestureDetector = new GestureDetector(getContext(), new GestureListener());

        // The stream maximum is cached once; onVolumeSlide scales its slide fraction by it.
        mAudioManager = (AudioManager)getContext().getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

        setOnClickListener();

        // Applies navigation-bar padding for the orientation at inflation; it needs mToolbar and
        // mPlayCtrlView, so it runs last.
        onConfigurationChange(getResources().getConfiguration());
    }

    private void setOnClickListener(){
        mBtnRota.setOnClickListener(this);
        mBtnLock.setOnClickListener(this);
        mProgressBar.setOnClickListener(this);
        mBtnBarLock.setOnClickListener(this);
        mBtnPrevious.setOnClickListener(this);
        mBtnPlayPause.setOnClickListener(this);
        mBtnNext.setOnClickListener(this);
        mBtnVideoLayout.setOnClickListener(this);
        // Seek-bar drags arrive through onProgressChanged and the tracking callbacks below.
        mProgressBar.setOnSeekBarChangeListener(this);
    }

    public void setVideoView(VideoController videoView){
        mVideoView = videoView;

        // The layout button is offered only when the controller's view is a Vitamio VideoView;
        // otherwise it is made invisible but keeps its space.
        if(!(mVideoView.getView() instanceof VideoView)){
            mBtnVideoLayout.setVisibility(INVISIBLE);
        }
    }

    /**
     * @return true 锁屏 false 非锁屏;
     */
    public boolean isLocked() {
        return mIsLock;
    }

    public boolean isPaused(){
        return mIsPaused;
    }

    /**
     * 显示
     */
    public void show(){
        scheduleRootView();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // endGesture runs only on an ACTION_UP the detector did not consume, such as the end of a
        // scroll; a tap's up is consumed because onSingleTapUp returns true. Returning true keeps
        // the rest of each touch stream coming to this view.
        if(!mGestureDetector.onTouchEvent(event))
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    endGesture();
                    break;
            }
        return true;
    }

    public void onConfigurationChange(Configuration config){
        if(Build.VERSION.SDK_INT >= 19){
            int navBarHeight = 0;

            if(AppUtils.hasNavigationBar(PlayerApp.getInstance())){
                Resources resources = PlayerApp.getInstance().getResources();
                // Looks up the system navigation bar height dimension; an id of 0 means it was not
                // found, and the padding stays 0.
                int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
                if (id > 0) {
                    navBarHeight = resources.getDimensionPixelSize(id);
                }
            }

            // Landscape pads the toolbar and control row on the right by the bar height; portrait
            // pads the whole view at the bottom instead.
            if(config.orientation == Configuration.ORIENTATION_LANDSCAPE){
                mToolbar.setPadding(0, 0, navBarHeight, 0);
                mPlayCtrlView.setPadding(0, 0, navBarHeight, 0);

                setPadding(0, 0, 0, 0);
            } else {
                mToolbar.setPadding(0, 0, 0, 0);
                mPlayCtrlView.setPadding(0, 0, 0, 0);

                setPadding(0, 0, 0, navBarHeight);
            }
        }
    }


    /**
     * 手势结束
     */
    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;
        mGestureType = GestureState.noneGesture;
        // A nonzero mNewPosition means a horizontal slide staged a seek.
        if (mNewPosition != 0 && mVideoView != null) {
            // A paused video is started after the seek and paused again by SeekPauseTask 300 ms
            // later, so it ends up paused at the new position.
            if(!mVideoView.isPlaying()) {
                mVideoView.seekTo((int) mNewPosition);
                mVideoView.start();

                MainHandler.getHandler().postDelayed(new SeekPauseTask(this), 300);
            } else {
                mVideoView.seekTo((int) mNewPosition);
            }
            // Clearing both makes the next horizontal slide read the current position again.
            mNewPosition = 0;
            mProgress = 0;
        }
        // Centre overlays shown during the gesture hide 500 ms after the finger lifts; removing
        // first leaves only one hide pending.
        mDismissHandler.removeMessages(MSG_DISMISS_CENTER);
        mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_CENTER, CONTROLSONSHOWTIME);
    }

    //手势进度，快进
    private long mProgress = 0;
    /**
     * mProgress is the position at gesture start and mNewPosition the pending seek target. 0 means
     * unset for both, and endGesture clears them after seeking.
     */
    private long mNewPosition = 0;

    /**
     * Called for each scroll step with that step's share of movement, so mNewPosition accumulates
     * across the drag; the first call captures the start position.
     */
    private void onProgressSlide(float percent) {
        if(mProgress == 0)
            mProgress = mVideoView.getCurrentPosition();
        if(mNewPosition == 0)
            mNewPosition = mProgress;

        long duration = mVideoView.getDuration();
        // Each step is the remaining time, capped at 100 s, times the fraction; e.g. duration
        // 600000, target 100000 and percent 0.05 give min(100000, 500000) * 0.05 = 5000 ms
        // forward. A negative percent moves back, and the result is clamped to 0..duration.
        long slideTime = (long) (Math.min(100000, duration-mNewPosition)*percent);
        mNewPosition += slideTime;
        if(mNewPosition > duration)
            mNewPosition = duration;
        else if (mNewPosition <= 0)
            mNewPosition = 0;

        mOperationTime.setVisibility(VISIBLE);
        // Shows target and duration in the centre, e.g. 01:45/10:00; endGesture applies the seek.
        mOperationTime.setText(stringForTime((int) mNewPosition)+"/"+stringForTime((int) duration));
    }


    /**
     * 声音增加或减少
     *
     * @param percent 滑动距离占屏幕高度的比例
     */
    private void onVolumeSlide(float percent) {
        // Captured once per gesture; because percent is measured from the gesture's start, each
        // new level is relative to this starting volume.
        if (mVolume == -1) {
            mVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < 0)
                mVolume = 0;
        }

        // E.g. a maximum of 15, starting volume 5 and a slide of 0.4 give 6 + 5 = 11, clamped to
        // 0..15 and shown as 11 * 100 / 15 = 73%.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < 0)
            index = 0;

        // 变更声音
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        mOperationBg.setImageResource(R.mipmap.video_volumn_bg);
        mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
        mOperationPercent.setText(String.valueOf(index * 100 / mMaxVolume) + "%");
    }


    /**
     * Changes only this activity window's brightness override, not the system setting; does
     * nothing before initVideoView.
     */
    private void onBrightnessSlide(float percent) {
        if(mActivity == null)
            return;

        Window window = mActivity.getWindow();
        if (mBrightness < 0) {
            // A value of 0 or below, including the window default of -1, is treated as 0.5 so the
            // slide has a real starting point.
            mBrightness = window.getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.01f)
                mBrightness = 0.01f;
        }

        WindowManager.LayoutParams lpa = window.getAttributes();
        // E.g. start 0.5 and percent 0.3 give 0.8, shown as 80%; the result is clamped to
        // 0.01..1.0, and mBrightness keeps the start value, so the next step adds to it again.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f)
            lpa.screenBrightness = 1.0f;
        else if (lpa.screenBrightness < 0.01f)
            lpa.screenBrightness = 0.01f;
        window.setAttributes(lpa);

        mOperationBg.setImageResource(R.mipmap.video_brightness_bg);
        mVolumeBrightnessLayout.setVisibility(View.VISIBLE);

        mOperationPercent.setText(String.valueOf((int) (lpa.screenBrightness * 100)) + "%");

    }

    /**
     * 暂停视频播放
     */
    public void pauseVideo(){
        // Acts only while playing, so a second call leaves the state and icon unchanged; it tells
        // the activity about the pause.
        if(mVideoView.isPlaying()) {
            mVideoView.pause();
            mIsPaused = true;
            mBtnPlayPause.setImageResource(R.mipmap.ic_btn_play);
            mActivity.onVideoPaused();
        }
    }

    /**
     * 暂停或播放视频
     */
    private void changeVideoStatus(){
        // Without an activity nothing happens, not even the hide timer.
        if(mActivity != null) {
            if (mVideoView != null){
                if(mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mIsPaused = true;
                    mBtnPlayPause.setImageResource(R.mipmap.ic_btn_play);

                    // Analytics events for the pause.
                    StatService.onEvent(PlayerApp.getInstance(), "play", "stop");
                    StatService.onEvent(PlayerApp.getInstance(), "adclick", "playstop_show");

                    mActivity.onVideoPaused();
                } else {
                    // Restarts the progress refresh for the resumed playback.
                    mProgressHandler.sendEmptyMessage(SHOW_PROGRESS);
                    mVideoView.start();
                    mIsPaused = false;
                    mBtnPlayPause.setImageResource(R.mipmap.ic_btn_stop);

                    StatService.onEvent(PlayerApp.getInstance(), "play", "continue");
                }
            }
            // Each toggle rearms the 3 s auto-hide of the outer controls.
            mDismissHandler.removeMessages(MSG_DISMISS_ROOT);
            mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_ROOT, CONTROLSHOWTIME);
        }
    }

    /**
     * Cycles the layout mode, passes it to the player, updates the button icon and shows a caption
     * in the centre; the caption hides after 500 ms and the outer controls after 3 s.
     */
    private void changeVideoLayout(){
        int id = R.mipmap.ic_to_scale2;
        String text = mActivity.getString(R.string.video_layout_subscribe1);

        if(mLayout == 1){
            mLayout = 2;
            id = R.mipmap.ic_to_origin;
            text = mActivity.getString(R.string.video_layout_subscribe1);
        }else if(mLayout == 2){
            mLayout = 0;
            id = R.mipmap.ic_to_stretch;
            text = mActivity.getString(R.string.video_layout_subscribe3);
        }else if(mLayout == 0){
            mLayout = 1;
            text = mActivity.getString(R.string.video_layout_subscribe4);
        }

        if(mVideoView != null) {
            mVideoView.setVideoLayout(mLayout, 0);
            mBtnVideoLayout.setImageResource(id);
            mVideoLayout.setVisibility(View.VISIBLE);
            mVideoLayout.setText(text);
        }
        mDismissHandler.removeMessages(MSG_DISMISS_ROOT);
        mDismissHandler.removeMessages(MSG_DISMISS_CENTER);

        mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_ROOT, CONTROLSHOWTIME);
        mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_CENTER, CONTROLSONSHOWTIME);
    }

    @Override
    public void onClick(View v) {
        if(mActivity == null)
            return;

        switch (v.getId()) {
            // The bar lock button and btn_lock both toggle the lock the same way.
            case R.id.ivb1:
                mIsLock = !mIsLock;
                scheduleRootView();
                break;
            case R.id.ivb2:
                // After the activity switches video, initPlayStatus resets the play state for it.
                mActivity.playPrevious();
                initPlayStatus();
                break;
            case R.id.ivb3:
                changeVideoStatus();
                break;
            case R.id.ivb4:
                mActivity.playNext();
                initPlayStatus();
                break;
            case R.id.ivb5:
                changeVideoLayout();
                break;
            case R.id.btn_lock:
                mIsLock = !mIsLock;
                scheduleRootView();
                break;
            case R.id.btn_rotate:
                rotateScreen();
                break;
        }
    }

    /**
     * After switching videos, resets the play icon and paused state and restarts the progress
     * updates and the auto-hide timer.
     */
    private void initPlayStatus(){
        mIsPaused = false;
        mProgressHandler.sendEmptyMessage(SHOW_PROGRESS);
        mBtnPlayPause.setImageResource(R.mipmap.ic_btn_stop);
        mDismissHandler.removeMessages(MSG_DISMISS_ROOT);
        mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_ROOT, CONTROLSHOWTIME);
    }

    /**
     * 横竖屏设置
     */
    public void rotateScreen(){
        if(mActivity != null) {
            Configuration newConfig = mActivity.getResources().getConfiguration();
            // Stores the current position in GestureState.savedPosition before the orientation
            // request.
            GestureState.savedPosition = mVideoView.getCurrentPosition();
            // Requests the opposite of the current orientation; any other orientation value
            // requests nothing but still rearms the auto-hide.
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            mDismissHandler.removeMessages(MSG_DISMISS_ROOT);
            mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_ROOT, CONTROLSHOWTIME);
        }
    }

    /**
     * Package-visible so DismissHandler can call it, and it needs mActivity set. On API 19 and
     * above, immersive flags hide both the status and navigation bars until the user swipes from
     * an edge; earlier versions only set the window fullscreen.
     */
    final void hideSoftNavigation(){
        if(Build.VERSION.SDK_INT >= 19){
            int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
            mActivity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
        } else{
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * Drops only the hide flags; the layout flags stay, so content keeps laying out behind the
     * bars and does not shift when they reappear.
     */
    private void showSoftNavigation(){
        if(mActivity != null) {
            if (Build.VERSION.SDK_INT >= 19) {
                int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
                mActivity.getWindow().getDecorView().setSystemUiVisibility(uiFlags);
            } else {
                mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            }
        }
    }

    /**
     * 显示相关控制
     */
    private void scheduleRootView(){
        // A tap hides controls that are already visible at once; otherwise it shows them and arms
        // a 3 s auto-hide. Locked shows only the lock button; unlocked shows the full controls and
        // the rotate button while its setting is on.
        isShowing = true;
        // Starts the progress refresh for the shown controls.
        mProgressHandler.sendEmptyMessage(SHOW_PROGRESS);
        if(mIsLock){
            if(mBtnLock.getVisibility() == VISIBLE){
                mDismissHandler.sendEmptyMessage(MSG_DISMISS_ROOT);
            }else{
                mBtnLock.setVisibility(VISIBLE);
                mDismissHandler.removeMessages(MSG_DISMISS_ROOT);
                mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_ROOT, CONTROLSHOWTIME);
            }
            mBtnRota.setVisibility(GONE);
            mUnLockRl.setVisibility(GONE);
        }else{
            mDismissHandler.removeMessages(MSG_DISMISS_ROOT);
            if(mUnLockRl.getVisibility() == VISIBLE){
                mDismissHandler.sendEmptyMessage(MSG_DISMISS_ROOT);

                hideSoftNavigation();
            }else{
                // The system bars are shown together with the controls.
                showSoftNavigation();
                mUnLockRl.setVisibility(VISIBLE);
                mBtnRota.setVisibility(mShowRotate ? VISIBLE : INVISIBLE);
                mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_ROOT, CONTROLSHOWTIME);
            }
            mBtnLock.setVisibility(GONE);
        }
    }

    /**
     * 打开Menu Item点击
     */
    public void onOptionsMenuShow(){
        // Only a pending hide is extended, to 8 s, so controls that are already hidden stay hidden
        // while the menu is open.
        if(mDismissHandler.hasMessages(MSG_DISMISS_ROOT)){
            mDismissHandler.removeMessages(MSG_DISMISS_ROOT);
            mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_ROOT, CONTROLSHOWTIME+5000);
        }
    }

    /**
     * 关闭Menu Item
     */
    public void onOptionsMenuClose(){
        // Rearms the 3 s hide only if none is pending, so an earlier timer is not pushed back.
        if(!mDismissHandler.hasMessages(MSG_DISMISS_ROOT))
            mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_ROOT, CONTROLSHOWTIME);
    }

    /**
     * Both handlers use the looper of the thread that builds this view, so their messages run on
     * that thread.
     */
    private Handler mDismissHandler = new DismissHandler(this);

    private final Handler mProgressHandler = new ProgressHandler(this);

    /**
     * CONTROLSHOWTIME is the auto-hide delay in ms for the outer controls, and CONTROLSONSHOWTIME
     * the delay for the centre overlays.
     */
    private static final int CONTROLSHOWTIME = 3000;
    private static final int CONTROLSONSHOWTIME = 500;

    /**
     * Shared buffer and formatter for stringForTime, created on first use.
     */
    StringBuilder mFormatBuilder;
    Formatter mFormatter;

    /**
     * True while the seek bar is dragged; it stops the progress loop and makes setProgress() skip
     * its update.
     */
    boolean mDragging;
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only user drags seek; setProgress also lands here, navBarHeight fromUser false. Progress is
        // per-mille, e.g. duration 600000 and progress 250 give 150000 ms.
        if(fromUser && (mVideoView != null)){
            long duration = mVideoView.getDuration();
            long newposition = (duration*progress)/1000L;
            mVideoView.seekTo((int) newposition);
            if(mSeeTime != null)
                mSeeTime.setText(stringForTime((int) newposition));
            if(mOperationTime != null){
                mOperationTime.setVisibility(VISIBLE);
                mOperationTime.setText(stringForTime((int) newposition)+"/"+stringForTime((int) duration));
                // The centre time label hides 500 ms after the last change.
                mDismissHandler.removeMessages(MSG_DISMISS_CENTER);
                mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_CENTER, CONTROLSONSHOWTIME);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Stops the progress refresh so it does not move the thumb under the finger, and cancels
        // the auto-hide so the controls stay up during the drag.
        mDragging = true;
        mProgressHandler.removeMessages(SHOW_PROGRESS);
        mDismissHandler.removeMessages(MSG_DISMISS_ROOT);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        mDragging = false;
        if(mVideoView != null){
            // A paused video is started and then paused 100 ms later by ScrubPauseTask; a playing
            // one only restarts the progress loop.
            if(!mVideoView.isPlaying()) {
                mVideoView.start();
                MainHandler.getHandler().postDelayed(new ScrubPauseTask(this), 100);
            } else {
                mProgressHandler.sendEmptyMessage(SHOW_PROGRESS);
            }
        }
        // Rearms the 3 s auto-hide that onStartTrackingTouch cancelled.
        mDismissHandler.sendEmptyMessageDelayed(MSG_DISMISS_ROOT, CONTROLSHOWTIME);
    }


    /**
     * Returns the current position for ProgressHandler's timing; it returns 0 without updating
     * while dragging or before setVideoView.
     */
    final int setProgress(){
        if(mVideoView != null && !mDragging){
            return setProgress(mVideoView.getCurrentPosition(), mVideoView.getDuration());
        }
        return 0;
    }

    public int setProgress(int position, int duration) {
        if (mProgressBar != null) {
            if (duration > 0) {
                // Scales to per mille in long arithmetic so it cannot overflow int, e.g. position
                // 150000 of 600000 gives 250; a duration of 0 or less leaves the thumb unchanged.
                long pos = 1000L * position / duration;
                mProgressBar.setProgress((int) pos);
            }
            int percent = mVideoView.getBufferPercentage();
            // Buffer percentage 0..100 times 10 fits the same 0..1000 scale.
            mProgressBar.setSecondaryProgress(percent * 10);
        }

        if (mAllTime != null)
            mAllTime.setText(stringForTime(duration));

        if (mSeeTime != null)
            mSeeTime.setText(stringForTime(position));

        return position;
    }

    /**
     * E.g. 3725000 ms is 3725 s = 1 h 2 min 5 s, shown as 1:02:05; 65000 ms gives 01:05 with no
     * hour field.
     */
    private String stringForTime(int timeMs) {
        if(mFormatBuilder == null){
            mFormatBuilder = new StringBuilder();
            mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        }

        int totalSeconds = timeMs / 1000;
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // The formatter appends to mFormatBuilder, so it is cleared first to return only this
        // value.
        mFormatBuilder.setLength(0);
        return hours > 0 ? mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString() : mFormatter.format("%02d:%02d", minutes, seconds).toString();
    }

    private boolean isLandscape(){
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    /**
     * 手势监听
     *
     */
    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public final boolean onDoubleTap(MotionEvent event) {
            // Double taps are consumed and do nothing.
            return true;
        }

        @Override
        public final boolean onSingleTapUp(MotionEvent event) {
            // Each single tap, locked or not, shows or hides the controls through
            // scheduleRootView.
            scheduleRootView();
            return true;
        }

        @Override
        public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // While locked, or before initVideoView, scrolls change nothing.
            if (mIsLock || mActivity == null)
                return super.onScroll(e1, e2, distanceX, distanceY);

            // e1 is the gesture's down event, so these are start coordinates, while distanceX and
            // distanceY cover only the last movement step.
            final float mOldX = e1.getX();
            final float mOldY = e1.getY();
            float y = e2.getY();
            final int mFlag = (int) y;
            float mDownY = mOldY;

            Display disp = mActivity.getWindowManager().getDefaultDisplay();
            final int mScreenWidth = disp.getWidth();
            final int mScreenHeight = disp.getHeight();

            float distanceX2 = Math.abs(distanceX);
            float distanceY2 = Math.abs(distanceY);

            // The dominant axis of this step picks the gesture type, but once set the type holds
            // until endGesture, so later steps along the other axis are ignored.
            if (distanceX2 > distanceY2) {//快进
                if (mGestureType.equals(GestureState.noneGesture))
                    mGestureType = GestureState.horizontalGesture;

                if (mGestureType.equals(GestureState.horizontalGesture)) {
                    // Uses this step's horizontal movement over the screen height; a rightward
                    // move gives a positive fraction and seeks forward.
                    float percent = -distanceX / mScreenHeight * 1.0f;
                    onProgressSlide(percent);
                }
            } else {
                if (mGestureType.equals(GestureState.noneGesture))
                    mGestureType = GestureState.verticalGesture;

                // Distance from the start point to the current point, so upward drags are positive
                // and the value covers the whole gesture so far.
                float percent = (mDownY - mFlag) / mScreenHeight;

                // Only a start point in the right 30% of the width (x above 70%) adjusts volume
                // and the left 30% brightness; the middle band does nothing.
                if (mGestureType.equals(GestureState.verticalGesture)) {
                    //右侧调节音量，左侧调节亮度
                    if (mOldX > mScreenWidth * 3.5 / 5) {
                        onVolumeSlide(percent);
                    } else if (mOldX < mScreenWidth * 1.5 / 5) {
                        onBrightnessSlide(percent);
                    }
                }
            }
            return super.onScroll(e1, e2, distanceX, distanceY);
        }
    }
}
