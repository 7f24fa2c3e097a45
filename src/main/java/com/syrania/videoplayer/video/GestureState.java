package com.syrania.videoplayer.video;

/**
 * Mutable static state shared by the whole process. Values set by one screen remain for the next.
 */
public final class GestureState {

    public static boolean gestureActive = false;

    public static String screenHorizontal = "screen_horizontal";
    public static String screenVertical = "screen_vertical";

    public static String noneGesture = "nonegestrue";

    public static int maxOffset = 10000;
    public static int minOffset = -10000;

    public static long gestureStartTime = 0;

    public static String horizontalGesture = "horizontal_gestrue";

    public static String verticalGesture = "vertical_gestrue";

    /**
     * Playback position (ms) taken by PlayControlView.rotateScreen just before it asks for a new
     * orientation.
     */
    public static int savedPosition = 0;

}
