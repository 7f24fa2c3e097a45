/*
 * Thin wrappers over android.util.Log that format msg with args through String.format. info and
 * debug log only while enabled is true, and error always logs.
 */
package com.syrania.videoplayer.util;

import android.util.Log;

public final class LogUtil {

    private static boolean enabled = true;

    /**
     * msg is a format string, so a literal percent sign must be written as %%.
     */
    public static void info(final String tag, final String msg, final Object... args) {
        if (enabled) {
            Log.i(tag, String.format(msg, args));
        }
    }

    public static void debug(final String tag, final String msg, final Object... args) {
        if (enabled) {
            Log.d(tag, String.format(msg, args));
        }
    }
    public static void error(final String tag, final String msg, final Object... args) {
        Log.e(tag, String.format(msg, args));
    }
}
