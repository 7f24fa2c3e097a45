// Stand-in for the Vitamio player SDK's MediaPlayer, which is not served: it plays through the
// framework's android.media.MediaPlayer and forwards the framework's callbacks to the Vitamio
// listener interfaces. Failures of the framework player are logged, never thrown to the caller.
package io.vov.vitamio;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

public class MediaPlayer {
    private static final String TAG = "Vitamio[MediaPlayer]";

    private final android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();
    private boolean mPrepared;
    private boolean mReleased;

    private OnPreparedListener mOnPreparedListener;
    private OnCompletionListener mOnCompletionListener;
    private OnInfoListener mOnInfoListener;
    private OnBufferingUpdateListener mOnBufferingUpdateListener;

    /**
     * Vitamio's constructor takes a Context; this stub's takes none and creates the framework
     * player at once.
     */
    public MediaPlayer() {
        mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mPrepared = true;
                if (mOnPreparedListener != null) {
                    mOnPreparedListener.onPrepared(MediaPlayer.this);
                }
            }
        });
        mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (mOnCompletionListener != null) {
                    mOnCompletionListener.onCompletion(MediaPlayer.this);
                }
            }
        });
        mPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                return mOnInfoListener != null && mOnInfoListener.onInfo(MediaPlayer.this, what, extra);
            }
        });
        mPlayer.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                if (mOnBufferingUpdateListener != null) {
                    mOnBufferingUpdateListener.onBufferingUpdate(MediaPlayer.this, percent);
                }
            }
        });
        mPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                Log.w(TAG, "playback error what=" + what + " extra=" + extra);
                mPrepared = false;
                // Unhandled, so the framework reports completion, as the Vitamio view ends an
                // unplayable video.
                return false;
            }
        });
    }

    /** Returns false, after logging, when the framework player refuses the path. */
    public boolean setDataSource(String path) {
        // Vitamio's setDataSource returns nothing and throws IOException and related exceptions to
        // the caller; this stub catches them, so callers must test the boolean instead.
        try {
            mPlayer.setDataSource(path);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "setDataSource(" + path + ") failed", e);
            return false;
        }
    }

    /** Returns false, after logging, when the framework player refuses the uri. */
    public boolean setDataSource(Context context, Uri uri) {
        try {
            mPlayer.setDataSource(context, uri);
            return true;
        } catch (IOException | RuntimeException e) {
            Log.w(TAG, "setDataSource(" + uri + ") failed", e);
            return false;
        }
    }

    public void setDisplay(SurfaceHolder holder) {
        if (mReleased) {
            return;
        }
        try {
            mPlayer.setDisplay(holder);
        } catch (RuntimeException e) {
            Log.w(TAG, "setDisplay failed", e);
        }
    }

    public void prepareAsync() {
        try {
            mPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            Log.w(TAG, "prepareAsync failed", e);
        }
    }

    public void start() {
        if (!mPrepared) {
            return;
        }
        try {
            mPlayer.start();
        } catch (IllegalStateException e) {
            Log.w(TAG, "start failed", e);
        }
    }

    public void pause() {
        if (!isPlaying()) {
            return;
        }
        try {
            mPlayer.pause();
        } catch (IllegalStateException e) {
            Log.w(TAG, "pause failed", e);
        }
    }

    /**
     * Vitamio takes and returns milliseconds as long in seekTo, getCurrentPosition and
     * getDuration; this stub uses int for all three.
     */
    public void seekTo(int msec) {
        if (!mPrepared) {
            return;
        }
        try {
            mPlayer.seekTo(msec);
        } catch (IllegalStateException e) {
            Log.w(TAG, "seekTo failed", e);
        }
    }

    public boolean isPlaying() {
        if (!mPrepared) {
            return false;
        }
        try {
            return mPlayer.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /** Position in milliseconds; 0 before the player is prepared. */
    public int getCurrentPosition() {
        if (!mPrepared) {
            return 0;
        }
        try {
            return mPlayer.getCurrentPosition();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    /** Duration in milliseconds; -1 while it is not known. */
    public int getDuration() {
        if (!mPrepared) {
            return -1;
        }
        try {
            return mPlayer.getDuration();
        } catch (IllegalStateException e) {
            return -1;
        }
    }

    public int getVideoWidth() {
        if (mReleased) {
            return 0;
        }
        try {
            return mPlayer.getVideoWidth();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public int getVideoHeight() {
        if (mReleased) {
            return 0;
        }
        try {
            return mPlayer.getVideoHeight();
        } catch (IllegalStateException e) {
            return 0;
        }
    }

    public void release() {
        if (mReleased) {
            return;
        }
        mReleased = true;
        mPrepared = false;
        mPlayer.release();
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        mOnPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        mOnCompletionListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        mOnInfoListener = listener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener listener) {
        mOnBufferingUpdateListener = listener;
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }
}
