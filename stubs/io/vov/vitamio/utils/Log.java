// Stand-in for the Vitamio player SDK's logger (io.vov.vitamio.utils.Log), which is not served:
// formats the message and writes it through android.util.Log.
package io.vov.vitamio.utils;

import java.util.IllegalFormatException;
import java.util.Locale;

public final class Log {
    private static final String TAG = "Vitamio";

    private Log() {
    }

    public static void d(String format, Object... args) {
        android.util.Log.d(TAG, format(format, args));
    }

    private static String format(String format, Object... args) {
        if (format == null || args == null || args.length == 0) {
            return String.valueOf(format);
        }
        try {
            return String.format(Locale.US, format, args);
        } catch (IllegalFormatException e) {
            return format;
        }
    }
}
