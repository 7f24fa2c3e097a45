package com.syrania.videoplayer.service;

import android.content.Context;
import android.content.Intent;

/**
 * 扫描器启动者
 */
public final class MediaScanLauncher {

    /**
     * 扫描指定路径
     *
     * @param context 上下文
     * @param path    路径
     */
    public static void startScanPath(Context context, String path) {
        // Uses option value 16 alone.
        context.startService(new Intent(context, MediaScanService.class)
                .setAction("com.fg.mv.player.media.SCAN_FILE_ACTION")
                .putExtra("key_int_opt", 16)
                .putExtra("key_string_path", path));
    }

    /**
     * 带参数的扫描
     *
     * @param context   上下文
     * @param path      路径
     * @param recursive 是否附加 4096 选项位
     */
    public static void startScanPathWithOption(Context context, String path, boolean recursive) {
        context.startService(new Intent(context, MediaScanService.class)
                .setAction("com.fg.mv.player.media.SCAN_FILE_ACTION")
                .putExtra("key_string_path", path)
                .putExtra("key_int_opt", (recursive ? 4096 : 0) | 0x20));
    }

    /**
     * 以固定选项扫描指定路径
     *
     * @param context   上下文
     * @param path      路径
     * @param recursive 未使用
     */
    public static void startScanPathAlt(Context context, String path, boolean recursive) {
        // 8224 is 0x2000 | 0x20, so it shares the 0x20 bit with startScanPathWithOption but never
        // sets 4096.
        context.startService(new Intent(context, MediaScanService.class)
                .setAction("com.fg.mv.player.media.SCAN_FILE_ACTION")
                .putExtra("key_string_path", path)
                .putExtra("key_int_opt", 8224));
    }

}
