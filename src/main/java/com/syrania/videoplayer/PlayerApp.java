package com.syrania.videoplayer;

import android.app.Application;
import android.content.Context;

import com.syrania.videoplayer.ad.AdConfig;
import com.syrania.videoplayer.ad.AdManager;
import com.syrania.videoplayer.battery.manager.ManagerRegistry;
import com.syrania.videoplayer.imageloader.ImageLoader;
import com.syrania.videoplayer.service.VideoDecodeService;
import com.trigtech.update.ContextHolder;

/**
 * The application. It keeps the process-wide context and starts what nothing else starts: the
 * image loader, the ad SDK and its config fetch, the battery monitor and the decode service.
 */
public class PlayerApp extends Application {
    private static PlayerApp instance;

    public static PlayerApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ContextHolder.setContext(this);
        ImageLoader.getInstance().init(this);
        AdManager.getInstance().initSdk();
        AdConfig.getInstance().fetchConfigs();
        ManagerRegistry.getManager("battery_monitor_mgr");
        VideoDecodeService.startDecodeService(this);
    }
}
