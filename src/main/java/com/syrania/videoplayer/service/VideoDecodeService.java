/*
 * Runs as a started, never bound, service that moves itself into the foreground with a bare
 * notification flagged as uncleared and ongoing. On Jelly Bean MR2 and above it also starts an
 * inner service that goes foreground with the same notification id and then stops itself at once.
 */
package com.syrania.videoplayer.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class VideoDecodeService extends Service {

    public static void startDecodeService(Context context) {
        context.startService(new Intent(context, VideoDecodeService.class));
        // TaskProtectService is only started from Lollipop on; below that only the decode service
        // itself is launched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            TaskProtectService.start(context);
        }
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both branches call startForegroundCompat; they differ only in whether AliveInnerService
        // is also started.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            startForegroundCompat(this);
        } else {
            startForegroundCompat(this);
            startService(new Intent(this, AliveInnerService.class));
        }
    }

    private static void startForegroundCompat(Service service) {
        // Any failure from building the notification or from startForeground is printed and
        // swallowed, so onCreate still completes and the service runs without foreground status.
        try {
            Notification notification = new Notification();
            notification.flags |= Notification.FLAG_NO_CLEAR;
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            service.startForeground(1, notification);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public static class AliveInnerService extends Service {

        @Nullable
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }

        @Override
        public void onCreate() {
            super.onCreate();
            startForegroundCompat(this);
            // Calling stopSelf straight after startForeground means this service ends as soon as
            // it has been created.
            stopSelf();
        }

    }

}
