/*
 * Answers device queries and opens a store link. isPackageInstalled asks PackageManager whether a
 * package exists, and openGooglePlay uses it to decide whether to pin a VIEW intent to the
 * com.android.vending package. hasNavigationBar asks the window manager service through reflection
 * and falls back to a framework resource when reflection fails.
 */
package com.syrania.videoplayer.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.IBinder;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class AppUtils {
    public static boolean isPackageInstalled(Context context, String packageName) {
        PackageManager pm = context.getPackageManager();
        return isPackageInstalled(pm, packageName);
    }

    /**
     * getApplicationInfo throws NameNotFoundException for an unknown package, so reaching the next
     * line means the package exists; flags 0 asks for no extra metadata.
     */
    private static boolean isPackageInstalled(PackageManager pm, String packageName) {
        boolean installed = false;
        try {
            pm.getApplicationInfo(packageName, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return installed;
    }

    public static void openGooglePlay(String url, Context context) {
        Uri uri;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        // A URI with no scheme is only logged, and nothing is launched.
        if (TextUtils.isEmpty(uri.getScheme())) {
            LogUtil.info("openGooglePlay", "openGooglePlay, schema is empty.");
        } else {
            boolean googlePlayAvailable = AppUtils.isPackageInstalled(context, "com.android.vending");
            Intent intent = new Intent();
            // When the store package is missing, the intent stays implicit, so any app that
            // handles the URI may open it.
            if (googlePlayAvailable) {
                intent.setPackage("com.android.vending");
            }
            intent.setData(uri);
            intent.setAction(Intent.ACTION_VIEW);
            // NEW_TASK lets the activity start from a non-Activity context such as the application
            // context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Any exception from startActivity, such as no matching activity, is printed and
                // swallowed, so callers get no signal of failure.
                context.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    //判断是否有虚拟键
    public static boolean hasNavigationBar(Context context) {
        boolean mHasNavigationBar;
        try {
            //try/catch防止接口不存在
            Class clazz = Class.forName("android.os.ServiceManager");
            // ServiceManager.getService("window") returns the raw binder of the window service;
            // asInterface wraps it in the IWindowManager proxy whose hasNavigationBar is then
            // called.
            Method getService = clazz.getMethod("getService", String.class);
            IBinder retbinder = (IBinder) getService.invoke(clazz, "window");
            Class clazz1 = Class.forName("android.view.IWindowManager$Stub");
            Method asInterface = clazz1.getMethod("asInterface", IBinder.class);
            Object asObject = asInterface.invoke(clazz1, retbinder);
            Method hasNavigationBar = asObject.getClass().getMethod("hasNavigationBar");
            mHasNavigationBar = (boolean) hasNavigationBar.invoke(asObject);
        } catch (ClassNotFoundException | ClassCastException | NoSuchMethodException | SecurityException
                | IllegalAccessException | IllegalArgumentException | InvocationTargetException e) {
            // 反射失败时读取系统资源配置
            Resources resources = context.getResources();
            int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
            // getIdentifier returns 0 when the resource is absent, which yields false without
            // calling getBoolean.
            mHasNavigationBar = id > 0 && resources.getBoolean(id);
        }
        return mHasNavigationBar;
    }
}
