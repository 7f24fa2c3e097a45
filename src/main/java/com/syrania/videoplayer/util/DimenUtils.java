/*
 * Converts density-independent pixels to device pixels.
 */
package com.syrania.videoplayer.util;

import android.content.Context;

public final class DimenUtils {

    public static int dp2px(Context context, float dpVal) {
        try {
            float scale = context.getResources().getDisplayMetrics().density;
            // Adding 0.5 before truncation rounds positive values to the nearest pixel. For
            // example, 10dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28. If the resources
            // cannot be read, 1 is returned.
            return (int) (dpVal * scale + 0.5f);
        } catch (Exception ex) {
        }

        return 1;
    }
}
