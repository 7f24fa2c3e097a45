// Stand-in for the Vitamio player SDK's VideoView, which is not served: a SurfaceView that plays
// through io.vov.vitamio.MediaPlayer (itself backed by the framework player). VideoController
// calls its public methods by reflection and reads the private field mMediaPlayer.
package io.vov.vitamio.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import io.vov.vitamio.MediaPlayer;

public class VideoView extends SurfaceView {
    private static final String TAG = "Vitamio[VideoView]";

    private static final int VIDEO_LAYOUT_ORIGIN = 0;
    private static final int VIDEO_LAYOUT_SCALE = 1;
    private static final int VIDEO_LAYOUT_STRETCH = 2;
    private static final int VIDEO_LAYOUT_ZOOM = 3;

    /** Read by name through reflection (VideoController.getVideoWidth/getVideoHeight). */
    private MediaPlayer mMediaPlayer;

    private String mPath;
    private Uri mUri;
    private SurfaceHolder mSurfaceHolder;
    private boolean mPrepared;
    /** The caller asked to play; honoured once the player is prepared. */
    private boolean mStartWhenPrepared;
    /** Position to seek to once prepared: set by seekTo before preparing, suspend and stop. */
    private int mSeekWhenPrepared;
    private int mBufferPercentage;
    private boolean mHardwareDecoder;
    private int mVideoLayout = VIDEO_LAYOUT_SCALE;
    private float mAspectRatio;

    private MediaPlayer.OnPreparedListener mOnPreparedListener;
    private MediaPlayer.OnCompletionListener mOnCompletionListener;
    private MediaPlayer.OnInfoListener mOnInfoListener;

    public VideoView(Context context) {
        super(context);
        init();
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                // The size is set by setVideoLayout; a new size needs nothing from the player.
            }

            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
                mSurfaceHolder = null;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(null);
                }
            }
        });
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setVideoPath(String path) {
        mPath = path;
        mUri = null;
        mSeekWhenPrepared = 0;
        openVideo();
    }

    public void setVideoURI(Uri uri) {
        mUri = uri;
        mPath = null;
        mSeekWhenPrepared = 0;
        openVideo();
    }

    /** The framework player chooses its decoders itself; the wish is kept and logged per open. */
    public void setHardwareDecoder(boolean hardwareDecoder) {
        mHardwareDecoder = hardwareDecoder;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void start() {
        if (isInPlaybackState()) {
            mMediaPlayer.start();
        } else {
            mStartWhenPrepared = true;
        }
    }

    public void pause() {
        mStartWhenPrepared = false;
        if (isInPlaybackState()) {
            mMediaPlayer.pause();
        }
    }

    public void seekTo(int msec) {
        if (isInPlaybackState()) {
            mMediaPlayer.seekTo(msec);
        } else {
            mSeekWhenPrepared = msec;
        }
    }

    /** Releases the player, keeping the position and whether it played, for resume(). */
    public void suspend() {
        if (mMediaPlayer == null) {
            return;
        }
        mStartWhenPrepared = mStartWhenPrepared || isPlaying();
        savePosition();
        releasePlayer();
    }

    /** Releases the player, keeping the position for resume(); playback does not restart. */
    public void stopPlayback() {
        if (mMediaPlayer == null) {
            return;
        }
        mStartWhenPrepared = false;
        savePosition();
        releasePlayer();
    }

    /** Reopens the last path or uri after suspend or stopPlayback and seeks back. */
    public void resume() {
        if (mMediaPlayer == null) {
            openVideo();
        }
    }

    public boolean isPlaying() {
        return isInPlaybackState() && mMediaPlayer.isPlaying();
    }

    /** The player's position, or before it is prepared the position it will start from. */
    public int getCurrentPosition() {
        return isInPlaybackState() ? mMediaPlayer.getCurrentPosition() : mSeekWhenPrepared;
    }

    /** Duration in milliseconds, -1 while not known. */
    public int getDuration() {
        return isInPlaybackState() ? mMediaPlayer.getDuration() : -1;
    }

    public int getBufferPercentage() {
        return mMediaPlayer != null ? mBufferPercentage : 0;
    }

    /**
     * Sizes the view against the display: 0 keeps the video's own size when it fits, 1 fits inside
     * the display, 2 stretches to it, 3 zooms to cover it. A ratio of 0.01 or less means the
     * video's own ratio. Applied again once the video size is known.
     */
    public void setVideoLayout(int layout, float aspectRatio) {
        mVideoLayout = layout;
        mAspectRatio = aspectRatio;
        applyVideoLayout();
    }

    /** Re-applies the last layout, e.g. after the display has rotated. */
    public void updatePlayOritation() {
        applyVideoLayout();
    }

    private boolean isInPlaybackState() {
        return mMediaPlayer != null && mPrepared;
    }

    private void savePosition() {
        if (isInPlaybackState()) {
            mSeekWhenPrepared = mMediaPlayer.getCurrentPosition();
        }
    }

    private void openVideo() {
        if (mPath == null && mUri == null) {
            return;
        }
        releasePlayer();
        Log.d(TAG, "open " + (mPath != null ? mPath : mUri) + ", hardware decoder wished: "
                + mHardwareDecoder);
        MediaPlayer player = new MediaPlayer();
        PlayerListener listener = new PlayerListener(player);
        player.setOnPreparedListener(listener);
        player.setOnCompletionListener(listener);
        player.setOnInfoListener(listener);
        player.setOnBufferingUpdateListener(listener);
        boolean opened = mPath != null ? player.setDataSource(mPath)
                : player.setDataSource(getContext(), mUri);
        if (!opened) {
            player.release();
            return;
        }
        if (mSurfaceHolder != null) {
            player.setDisplay(mSurfaceHolder);
        }
        mMediaPlayer = player;
        player.prepareAsync();
    }

    private void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mPrepared = false;
        mBufferPercentage = 0;
    }

    private boolean isLocalSource() {
        String scheme = mUri != null ? mUri.getScheme() : Uri.parse(mPath).getScheme();
        return scheme == null || "file".equals(scheme) || "content".equals(scheme)
                || "android.resource".equals(scheme);
    }

    private void applyVideoLayout() {
        if (mMediaPlayer == null) {
            return;
        }
        int videoWidth = mMediaPlayer.getVideoWidth();
        int videoHeight = mMediaPlayer.getVideoHeight();
        ViewGroup.LayoutParams lp = getLayoutParams();
        if (videoWidth <= 0 || videoHeight <= 0 || lp == null) {
            return;
        }
        DisplayMetrics display = getContext().getResources().getDisplayMetrics();
        int windowWidth = display.widthPixels;
        int windowHeight = display.heightPixels;
        float windowRatio = windowWidth / (float) windowHeight;
        float videoRatio = mAspectRatio > 0.01f ? mAspectRatio : videoWidth / (float) videoHeight;

        if (mVideoLayout == VIDEO_LAYOUT_ORIGIN && videoWidth < windowWidth
                && videoHeight < windowHeight) {
            lp.width = (int) (videoHeight * videoRatio);
            lp.height = videoHeight;
        } else if (mVideoLayout == VIDEO_LAYOUT_STRETCH) {
            lp.width = windowWidth;
            lp.height = windowHeight;
        } else if (mVideoLayout == VIDEO_LAYOUT_ZOOM) {
            // Covers the display; one side overflows.
            if (windowRatio > videoRatio) {
                lp.width = windowWidth;
                lp.height = (int) (windowWidth / videoRatio);
            } else {
                lp.width = (int) (windowHeight * videoRatio);
                lp.height = windowHeight;
            }
        } else {
            // VIDEO_LAYOUT_SCALE, or an original size larger than the display: fit inside.
            if (windowRatio < videoRatio) {
                lp.width = windowWidth;
                lp.height = (int) (windowWidth / videoRatio);
            } else {
                lp.width = (int) (windowHeight * videoRatio);
                lp.height = windowHeight;
            }
        }
        setLayoutParams(lp);
        getHolder().setFixedSize(videoWidth, videoHeight);
        Log.d(TAG, "video " + videoWidth + "x" + videoHeight + ", layout " + mVideoLayout
                + ", view " + lp.width + "x" + lp.height + ", display " + windowWidth + "x"
                + windowHeight);
    }

    /** Takes the player's events; those of a player already replaced are ignored. */
    private final class PlayerListener implements MediaPlayer.OnPreparedListener,
            MediaPlayer.OnCompletionListener, MediaPlayer.OnInfoListener,
            MediaPlayer.OnBufferingUpdateListener {
        private final MediaPlayer player;

        PlayerListener(MediaPlayer player) {
            this.player = player;
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            if (player != mMediaPlayer) {
                return;
            }
            mPrepared = true;
            if (isLocalSource()) {
                mBufferPercentage = 100;
            }
            applyVideoLayout();
            if (mOnPreparedListener != null) {
                mOnPreparedListener.onPrepared(mp);
            }
            // The listener may have released or replaced the player.
            if (player != mMediaPlayer) {
                return;
            }
            if (mSeekWhenPrepared > 0) {
                player.seekTo(mSeekWhenPrepared);
            }
            mSeekWhenPrepared = 0;
            if (mStartWhenPrepared) {
                mStartWhenPrepared = false;
                player.start();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            if (player != mMediaPlayer) {
                return;
            }
            mStartWhenPrepared = false;
            if (mOnCompletionListener != null) {
                mOnCompletionListener.onCompletion(mp);
            }
        }

        @Override
        public boolean onInfo(MediaPlayer mp, int what, int extra) {
            if (player != mMediaPlayer) {
                return false;
            }
            return mOnInfoListener != null && mOnInfoListener.onInfo(mp, what, extra);
        }

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (player == mMediaPlayer) {
                mBufferPercentage = percent;
            }
        }
    }
}
