/*
 * Wraps either the framework VideoView or the Vitamio VideoView behind one API, calling most
 * player methods by name through reflection so the same calls work on either class. A failed
 * reflective call is printed and yields null, which each getter turns into a default. Registering
 * a callback installs a per-player adapter that forwards to one of the three listener interfaces
 * stored here. For a view that is not Vitamio's, layout is computed here from the screen metrics
 * and the video size read from the view's private mMediaPlayer field. The mode and ratio of the
 * last completed layout are kept so updateOrientation can reapply them.
 */
package com.syrania.videoplayer.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.syrania.videoplayer.PlayerApp;

import io.vov.vitamio.utils.Log;
import io.vov.vitamio.widget.VideoView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class VideoController {
    /**
     * Reflective calls target this view's runtime class. Field lookups see only fields declared by
     * that exact class, so a subclass hides mMediaPlayer.
     */
    private View view;
    /**
     * Mode and ratio of the last layout applyVideoLayout completed. They start as mode 1 with
     * ratio 0, meaning the video's own ratio, and updateOrientation reuses them.
     */
    private float aspectRatio = 0.0F;
    private int scaleMode = 1;

    /**
     * The adapter classes read these at callback time. When one is null, its adapter does nothing,
     * and the info adapter returns false.
     */
    InfoListener infoListener;
    CompletionListener completionListener;
    PreparedListener preparedListener;

    //*********framework listener**************
    private MediaPlayer.OnInfoListener frameworkInfoListener = new FrameworkInfoListener(this);
    /**
     * Each adapter is created once per controller and holds a reference back to it. The listener
     * setters below register them on the view.
     */
    private MediaPlayer.OnCompletionListener frameworkCompletionListener = new FrameworkCompletionListener(this);
    private MediaPlayer.OnPreparedListener frameworkPreparedListener = new FrameworkPreparedListener(this);



    //*********vitamio listener**************
    private io.vov.vitamio.MediaPlayer.OnInfoListener vitamioInfoListener = new VitamioInfoListener(this);
    /**
     * The same three adapters for Vitamio's callback interfaces, which pass Vitamio's MediaPlayer
     * instead of the framework's.
     */
    private io.vov.vitamio.MediaPlayer.OnCompletionListener vitamioCompletionListener = new VitamioCompletionListener(this);
    private io.vov.vitamio.MediaPlayer.OnPreparedListener vitamioPreparedListener = new VitamioPreparedListener(this);

    //*********public method********************
    public VideoController(View videoView) {
        this.view = videoView;
    }

    public final Object getView() {
        return this.view;
    }

    /**
     * If the view's class has no public method with this name and parameter list, the call only
     * prints a stack trace and does nothing.
     */
    public final void setVideoPath(String videoPath) {
        invoke("setVideoPath", videoPath);
    }

    public final void setVideoURI(Uri url) {
        invoke("setVideoURI", url);
    }

    public final void setHardwareDecoder(boolean isHardwareDecoder) {
        invoke("setHardwareDecoder", isHardwareDecoder);
    }


    /**
     * A null reflective result, from a missing method or a failed invocation, becomes false here.
     * getCurrentPosition and getBufferPercentage turn it into 0.
     */
    public final boolean isPlaying() {
        Object playing = invoke("isPlaying");
        return playing != null ? ((Boolean)playing).booleanValue() : false;
    }

    public final int getCurrentPosition() {
        Object position = invoke("getCurrentPosition");
        return position != null ? ((Integer)position).intValue() : 0;
    }

    public final void pause() {
        invoke("pause");
    }

    public final void resume() {
        invoke("resume");
    }

    public final void seekTo(int time) {
        // The int is boxed to Integer and mapped back to int.class, matching seekTo(int).
        invoke("seekTo", time);
    }

    public final void suspend() {
        invoke("suspend");
    }

    public final void stopPlayback() {
        invoke("stopPlayback");
    }

    /**
     * A Vitamio view relayouts itself through updatePlayOritation. Otherwise the last mode and
     * ratio are reapplied against the current display metrics, but only once the player exists and
     * reports a non-zero video size.
     */
    public final void updateOrientation() {

        if (this.view instanceof VideoView) {
            invoke("updatePlayOritation");
        } else {
            try {
                // getDeclaredField looks only at the view's own class, so the field is found only
                // when that class declares it. A NoSuchFieldException is just printed.
                Field  field = this.view.getClass().getDeclaredField("mMediaPlayer");
                field.setAccessible(true);
                MediaPlayer mediaPlayer = (MediaPlayer)field.get(this.view);
                if (mediaPlayer == null) {
                    return ;
                }
                int videoWidth = mediaPlayer.getVideoWidth();
                int videoHeight = mediaPlayer.getVideoHeight();
                if ((videoWidth != 0) && (videoHeight != 0)) {
                    applyVideoLayout(this.scaleMode, this.aspectRatio);
                }
            } catch (IllegalAccessException illegalAccessException) {
                illegalAccessException.printStackTrace();
            } catch (NoSuchFieldException noSuchFieldException) {
                noSuchFieldException.printStackTrace();
            }
        }

    }

    /**
     * Unlike position and buffer percentage, a failed call yields -1 here rather than 0.
     */
    public final int getDuration() {
        Object duration = invoke("getDuration");
        return duration != null ? ((Integer)duration).intValue() : -1;
    }

    public final void start() {
        invoke("start");
    }

    public final void requestFocus() {
        invoke("requestFocus");
    }

    /**
     * A Vitamio view gets its setVideoLayout(int, float) called by reflection. Otherwise the
     * layout is computed here with ratio 0, which applyVideoLayout replaces with the video's own
     * ratio.
     */
    public final void setVideoLayout(int scaleMode, float aspectRatio) {
        if ((this.view instanceof VideoView)) {
            invoke("setVideoLayout", scaleMode, 0.0F);
        } else {
            applyVideoLayout(scaleMode, 0.0F);
        }
    }

    public final void setOnClickListener(View.OnClickListener onClickListener) {
        this.view.setOnClickListener(onClickListener);
    }

    /**
     * The framework VideoView gained setOnInfoListener in API 17 (JELLY_BEAN_MR1), so below that a
     * framework view gets no adapter here. The user listener is stored in every case.
     */
    public final void setOnInfoListener(InfoListener onInfoListener) {
        if (((this.view instanceof android.widget.VideoView)) && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)) {
            ((android.widget.VideoView)this.view).setOnInfoListener(this.frameworkInfoListener);
        } else if ((this.view instanceof VideoView)) {
            ((VideoView)this.view).setOnInfoListener(this.vitamioInfoListener);
        }
        this.infoListener = onInfoListener;
    }

    /**
     * Each call registers the adapter again and replaces the stored listener. For a view of
     * neither class, only the listener is stored.
     */
    public final void setOnCompletionListener(CompletionListener onCompletionListener) {
        if ((this.view instanceof android.widget.VideoView)) {
            ((android.widget.VideoView)this.view).setOnCompletionListener(this.frameworkCompletionListener);
        } else if ((this.view instanceof VideoView)) {
            ((VideoView)this.view).setOnCompletionListener(this.vitamioCompletionListener);
        }
        this.completionListener = onCompletionListener;
    }

    public final void setOnPreparedListener(PreparedListener onPreparedListener) {
        if ((this.view instanceof android.widget.VideoView)) {
            ((android.widget.VideoView)this.view).setOnPreparedListener(this.frameworkPreparedListener);
        } else if ((this.view instanceof VideoView)) {
            ((VideoView)this.view).setOnPreparedListener(this.vitamioPreparedListener);
        }
        this.preparedListener = onPreparedListener;
    }

    public final int getBufferPercentage() {
        Object bufferPercentage = invoke("getBufferPercentage");
        return bufferPercentage != null ? ((Integer)bufferPercentage).intValue() : 0;
    }

    /**
     * Reads the player from the view's mMediaPlayer field and calls getVideoWidth on it by
     * reflection, so it works with either player class. The result is 0 when the field or player
     * is missing or the call fails.
     */
    public final int getVideoWidth() {
        Object mMediaPlayer = getField("mMediaPlayer");
        if (mMediaPlayer != null) {
            Object videoWidth = invokeMethod(mMediaPlayer, "getVideoWidth");
            if (videoWidth != null) {
                return ((Integer)videoWidth).intValue();
            }
        }
        return 0;
    }

    public final int getVideoHeight() {
        Object mMediaPlayer = getField("mMediaPlayer");
        if (mMediaPlayer != null) {
            Object videoHeight = invokeMethod(mMediaPlayer, "getVideoHeight");
            if (videoHeight != null) {
                return ((Integer)videoHeight).intValue();
            }
        }
        return 0;
    }

    //*********private method********************

    private Object getField(String fieldName)
    {
        // Returns the named field's value from the view's own class after making it accessible. A
        // missing field or denied access is printed and yields null.
        Field field = null;
        Class viewClass = this.view.getClass();
        try
        {
            field = viewClass.getDeclaredField(fieldName);
            if (field != null) {
                field.setAccessible(true);
            }
            return field.get(this.view);
        }
        catch (NoSuchFieldException noSuchFieldException) {
            noSuchFieldException.printStackTrace();
        }
        catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        }
        return null;
    }


    /**
     * Returns null when no view is wrapped, so the invoke-based getters fall back to their
     * defaults.
     */
    private Object invoke(String methodName, Object... args)
    {
        if (this.view == null) {
            return null;
        }
        return invokeMethod(this.view, methodName, args);
    }

    // Boxed arguments are matched against primitive parameter types
    private static Object invokeMethod(Object target, String methodName, Object... args)
    {
        // Parameter types come from the arguments' runtime classes, so every argument must be
        // non-null. Boxed values always map to primitives and a Uri (whose runtime class is a
        // private subclass) to Uri; methods declared with wrapper or other supertype parameters
        // are not found.
        Class[] parameterTypes;
        // With no arguments the type array stays null, which getMethod treats as an empty
        // parameter list.
        if ((args != null) && (args.length > 0))
        {
            parameterTypes = new Class[args.length];
            for (int i = 0; i < args.length; i++)
            {
                Object arg = args[i];
                // Matching is by class name, so each wrapper maps to its primitive. For example,
                // seekTo(5000) builds the types {int.class}.
                String className = arg.getClass().getName();
                Class primitiveType = null;
                if (className.equals(Integer.class.getName())) {
                    primitiveType = Integer.TYPE;
                } else if (className.equals(Long.class.getName())) {
                    primitiveType = Long.TYPE;
                } else if (className.equals(Boolean.class.getName())) {
                    primitiveType = Boolean.TYPE;
                } else if (className.equals(Byte.class.getName())) {
                    primitiveType = Byte.TYPE;
                } else if (className.equals(Short.class.getName())) {
                    primitiveType = Short.TYPE;
                } else if (className.equals(Character.class.getName())) {
                    primitiveType = Character.TYPE;
                } else if (className.equals(Float.class.getName())) {
                    primitiveType = Float.TYPE;
                } else if (className.equals(Double.class.getName())) {
                    primitiveType = Double.TYPE;
                } else if (className.equals(Void.class.getName())) {
                    primitiveType = Void.TYPE;
                }
                if (primitiveType != null) {
                    parameterTypes[i] = primitiveType;
                } else {
                    parameterTypes[i] = arg instanceof Uri ? Uri.class : arg.getClass();
                }
            }
        }
        else
        {
            parameterTypes = null;
        }
        // Each checked failure is printed and turns into a null result. Unchecked ones, such as
        // IllegalArgumentException, still propagate.
        try
        {
            // getMethod finds only public methods, inherited ones included. Method.invoke boxes a
            // primitive result and returns null for a void method.
            Method method = target.getClass().getMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method.invoke(target, args);
        }
        catch (NoSuchMethodException noSuchMethodException) {
            noSuchMethodException.printStackTrace();
        }
        catch (InvocationTargetException invocationTargetException) {
            invocationTargetException.printStackTrace();
        }
        catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        }
        return null;
    }

    /**
     * Sizes the view's layout params from the screen size and the player's video size, then fixes
     * the surface buffer to the video's pixel size. The mode and ratio are remembered only when
     * this completes.
     */
    private void applyVideoLayout(int scaleMode, float aspectRatio)
    {
        try
        {
            ViewGroup.LayoutParams layoutParams = this.view.getLayoutParams();
            // The screen size comes from the app's display metrics, not from the parent view, so
            // every mode sizes against the whole display.
            DisplayMetrics displayMetrics = PlayerApp.getContext().getResources().getDisplayMetrics();
            int screenWidth = displayMetrics.widthPixels;
            int screenHeight = displayMetrics.heightPixels;
            float screenRatio = (float) screenWidth / screenHeight;
            Field playerField = this.view.getClass().getDeclaredField("mMediaPlayer");
            playerField.setAccessible(true);
            MediaPlayer mediaPlayer = (MediaPlayer)playerField.get(this.view);
            // With no player yet, or a video size not yet known, the layout is left as it is.
            if (mediaPlayer == null) {
                return;
            }
            int videoWidth = mediaPlayer.getVideoWidth();
            int videoHeight = mediaPlayer.getVideoHeight();
            if ((videoWidth == 0) || (videoHeight == 0)) {
                return;
            }
            float videoRatio = videoWidth / (videoHeight * 1.0F);
            // A ratio near zero means the video's own ratio is used
            float targetRatio = aspectRatio;
            if (aspectRatio <= 0.01F) {
                targetRatio = videoRatio;
            }
            // Mode 0 keeps a video at its own height when it is smaller than the screen in both
            // directions; a larger video falls through to the fit branch. Example: a 1000x500
            // video with ratio 0 on a 1920x1080 screen gets 1000x500.
            if ((scaleMode == 0) && (videoWidth < screenWidth) && (videoHeight < screenHeight))
            {
                layoutParams.width = ((int)(videoHeight * targetRatio));
                layoutParams.height = videoHeight;
            }
            else if (scaleMode == 3)
            {
                // Mode 3 fills the screen and overflows it on one side. A 2.0 ratio on 1920x1080
                // (ratio about 1.78) gives 2160x1080.
                layoutParams.width = (screenRatio > targetRatio ? screenWidth : (int)(screenHeight * targetRatio));
                layoutParams.height = (screenRatio < targetRatio ? screenHeight : (int)(screenWidth / targetRatio));
            }
            else
            {
                // Mode 2 stretches to the whole screen. Any other mode fits inside the screen
                // while keeping the ratio: 2.0 on 1920x1080 gives 1920x960.
                boolean stretch = scaleMode == 2;
                layoutParams.width = ((stretch) || (screenRatio < targetRatio) ? screenWidth : (int)(screenHeight * targetRatio));
                layoutParams.height = ((stretch) || (screenRatio > targetRatio) ? screenHeight : (int)(screenWidth / targetRatio));
            }
            // The layout params scale the view, while the surface buffer is fixed to the video's
            // own pixel size.
            this.view.setLayoutParams(layoutParams);
            ((android.widget.VideoView)this.view).getHolder().setFixedSize(videoWidth, videoHeight);
            Log.d("VIDEO: %dx%dx%f, Surface: %dx%d, LP: %dx%d, Window: %dx%dx%f", videoWidth, videoHeight, videoRatio, videoWidth, videoHeight, layoutParams.width, layoutParams.height, screenWidth, screenHeight, screenRatio);
            // These are saved only after a layout was applied, so an early return leaves the
            // previous mode and ratio for updateOrientation.
            this.scaleMode = scaleMode;
            this.aspectRatio = aspectRatio;
        }
        catch (NoSuchFieldException noSuchFieldException)
        {
            noSuchFieldException.printStackTrace();
        } catch (IllegalAccessException illegalAccessException) {
            illegalAccessException.printStackTrace();
        }
    }

    //*********interface*************
    public static interface CompletionListener
    {
        /**
         * Called through either completion adapter when playback reaches the end.
         */
        void onCompletion();
    }

    public static interface InfoListener
    {
        /**
         * Receives only the info code; the extra value is dropped. The return value goes back to
         * the player as whether the info was handled.
         */
        boolean onInfo(int what);
    }

    public static interface PreparedListener
    {
        void onPrepared();
    }
}
