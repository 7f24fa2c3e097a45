package com.syrania.videoplayer.sdk;

import com.baidu.mobstat.StatService;
import com.syrania.videoplayer.PlayerApp;

/**
 * Reports app events to the statistics service with the application context.
 */
public final class StatSdk {
    public static void onEvent(String eventId, String label) {
        StatService.onEvent(PlayerApp.getContext(), eventId, label);
    }
}
