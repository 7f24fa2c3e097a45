package com.syrania.videoplayer.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public final class TimeFormatter {

    /**
     * 格式化播放时长
     *
     * @param durationMillis 播放时长,单位毫秒
     */
    public static String formatDuration(long durationMillis) {
        SimpleDateFormat mFormatter = null;
        // Over 10 hours uses two-digit hours, from 1 hour one digit, otherwise mm:ss; e.g.
        // 3,725,000 ms gives 1:02:05.
        if (durationMillis > 10 * 60 * 60 * 1000) {
            mFormatter = new SimpleDateFormat("HH:mm:ss", Locale.ENGLISH);
        } else if (durationMillis >= 60 * 60 * 1000) {
            mFormatter = new SimpleDateFormat("H:mm:ss", Locale.ENGLISH);
        } else {
            mFormatter = new SimpleDateFormat("mm:ss", Locale.ENGLISH);
        }
        // GMT+0 keeps the device time zone from shifting the duration.
        mFormatter.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        return mFormatter.format(new Date(durationMillis));
    }
}
