/*
 * Builds and posts a notification from a server message. The url field becomes the tap intent,
 * msg.title and msg.body become the text, and an optional img becomes a full-width big picture. A
 * missing url, msg, title or body, or a url that cannot be parsed, ends the task without
 * notifying. The intent is narrowed to a browsable launch in a new task, and market links are
 * pinned to an installed store app when one is found. The task runs in the background, and the
 * image load returns the bitmap directly.
 */
package com.syrania.videoplayer.ad;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.R;
import com.syrania.videoplayer.imageloader.DisplayOptions;
import com.syrania.videoplayer.imageloader.ImageLoader;
import com.syrania.videoplayer.imageloader.core.ImageSize;
import com.syrania.videoplayer.util.AppUtils;
import com.syrania.videoplayer.util.DeviceUtils;
import com.syrania.videoplayer.util.LogUtil;

import java.net.URISyntaxException;

import org.json.JSONObject;

final class NotificationTask implements Runnable {
    final AdConfig config;
    final JSONObject msgData;

    NotificationTask(AdConfig adConfig, JSONObject msgData) {
        config = adConfig;
        this.msgData = msgData;
    }

    public final void run() {
        String url = msgData.optString("url");
        if (DeviceUtils.isNullOrEmpty(url)) {
            return;
        }
        try {
            Intent intent = Intent.parseUri(url, 0);
            if (intent == null) {
                return;
            }
            // Dropping any component or selector given in the URI leaves the system to resolve the
            // intent by its action and data. BROWSABLE limits matches to activities that accept
            // links.
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // setFlags replaces any flags carried in the URI with just these two.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            JSONObject msg = msgData.optJSONObject("msg");
            if (msg == null) {
                return;
            }
            String title = msg.optString("title");
            if (DeviceUtils.isNullOrEmpty(title)) {
                return;
            }
            String body = msg.optString("body");
            if (DeviceUtils.isNullOrEmpty(body)) {
                return;
            }
            Context context = PlayerApp.getContext();
            String dataString = intent.getDataString();
            // Open market links in an installed app store when possible
            if (dataString != null && dataString.startsWith("market")) {
                // Tries the first store package, then com.android.vending. If neither is
                // installed, pkg becomes null and the intent is left unpinned, so the system
                // chooses a handler.
                String pkg = "com.mobile.indiapp";
                if (!AppUtils.isPackageInstalled(context, pkg)) {

                    pkg = "com.android.vending";
                    if (!AppUtils.isPackageInstalled(context, pkg)) {
                        pkg = null;
                    }
                }
                if (!DeviceUtils.isNullOrEmpty(pkg)) {
                    intent.setPackage(pkg);
                }
            }
            // Request code 1111 with FLAG_UPDATE_CURRENT updates a matching earlier pending intent
            // instead of keeping its old extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 1111, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            Notification.Builder builder = new Notification.Builder(context);
            builder.setSmallIcon(R.mipmap.ic_launcher).setAutoCancel(true).setContentIntent(pendingIntent).setContentTitle(title).setContentText(body).setWhen(System.currentTimeMillis()).setTicker(title);
            // Android 8+ drops a notification without an existing channel.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Re-creating an existing channel id does not duplicate it, so this can safely run
                // for every message.
                NotificationChannel channel = new NotificationChannel("server_message",
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_HIGH);
                ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
                builder.setChannelId("server_message");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                String imageUrl = msgData.optString("img");
                LogUtil.error("AdConfig", "msgData.msgImageUrl = " + imageUrl);
                if (!DeviceUtils.isNullOrEmpty(imageUrl)) {
                    Bitmap bitmap = ImageLoader.getInstance().loadImage(imageUrl, (ImageSize) null, (DisplayOptions) null);
                    if (bitmap != null) {
                        int width = context.getResources().getDisplayMetrics().widthPixels;
                        // Scales to screen width and keeps the aspect ratio. For example, a
                        // 600×300 bitmap on a 1080-pixel-wide screen gives 300*1080/600 = 540, so
                        // 1080×540. Multiplying before dividing avoids losing precision to integer
                        // division.
                        int height = (bitmap.getHeight() * width) / bitmap.getWidth();
                        Notification.BigPictureStyle bigPictureStyle = new Notification.BigPictureStyle();
                        bigPictureStyle.bigPicture(Bitmap.createScaledBitmap(bitmap, width, height, false));
                        builder.setStyle(bigPictureStyle);
                    }
                }
            }
            Notification notification = null;
            // build() is only available from Jelly Bean on, so older releases fall back to
            // getNotification. The max priority is set only on the newer path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification = builder.build();
                notification.priority = Notification.PRIORITY_MAX;
            } else {
                notification = builder.getNotification();
            }
            ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1111, notification);
            return;
        } catch (URISyntaxException ignored) {
        }
    }
}
