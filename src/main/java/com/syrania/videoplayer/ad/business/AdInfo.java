/*
 * Holds one ad: a name used in statistics, title texts, a package name, and an image given either
 * as a bitmap or as a drawable resource id, plus an optional intent and a click callback. Fields
 * are package-private so helpers in this package fill them directly.
 */
package com.syrania.videoplayer.ad.business;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.syrania.videoplayer.PlayerApp;
import com.baidu.mobstat.StatService;

/**
 * 表示广告的实体对象
 *
 */
public final class AdInfo {

    int source;
    String name;

    String title;
    String subtitle;
    String packageName;

    private int iconRes;
    Bitmap bitmap;

    Intent intent;

    public ClickListener clickListener;

    public AdInfo() {
    }

    public AdInfo(int source, String name, String packageName, int iconRes) {
        this.source = source;
        this.name = name;
        this.packageName = packageName;
        this.iconRes = iconRes;
    }

    public final void reportShow() {
        // Reports a Baidu stat event "adcli_bg" labelled by name, e.g. "PrivateMe_show"; a null
        // name gives "null_show".
        StatService.onEvent(PlayerApp.getContext(), "adcli_bg", name + "_show");
    }

    public final String getTitle() {
        return title;
    }

    public final String getSubtitle() {
        return subtitle;
    }

    public final Bitmap getBitmap() {
        // The resource is used only when no bitmap is set and the id is positive. The decoded
        // bitmap is not stored, so each call resolves the drawable again. Non-bitmap drawables and
        // lookup errors return the null bitmap.
        if (bitmap == null && iconRes > 0) {
            try {
                Drawable drawable = PlayerApp.getContext().getResources().getDrawable(iconRes);
                if (drawable instanceof BitmapDrawable) {
                    return ((BitmapDrawable) drawable).getBitmap();
                }
            } catch (Throwable ignored) {
            }
        }
        return bitmap;
    }

    public final int getIconRes() {
        return iconRes;
    }

    public interface ClickListener {
        void onClick();
    }
}
