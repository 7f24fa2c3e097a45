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
        context.startService(new Intent(context, MediaScanService.class)
                .setAction("com.fg.mv.player.media.SCAN_FILE_ACTION")
                .putExtra("key_int_opt", MediaScanService.OPT_SCAN_ALL)
                .putExtra("key_string_path", path));
    }

    /**
     * 带参数的扫描
     *
     * @param context   上下文
     * @param path      路径
     * @param delete    是否删除文件及其记录
     */
    public static void startScanPathWithOption(Context context, String path, boolean delete) {
        context.startService(new Intent(context, MediaScanService.class)
                .setAction("com.fg.mv.player.media.SCAN_FILE_ACTION")
                .putExtra("key_string_path", path)
                .putExtra("key_int_opt", (delete ? MediaScanService.OPT_DELETE : 0) | MediaScanService.OPT_PATH));
    }

    /**
     * 以固定选项扫描指定路径
     *
     * @param context   上下文
     * @param path      路径
     * @param recursive 未使用
     */
    public static void startScanPathAlt(Context context, String path, boolean recursive) {
        // 8224 is 0x2000 | OPT_PATH, so it shares the OPT_PATH bit with startScanPathWithOption
        // but never sets OPT_DELETE.
        context.startService(new Intent(context, MediaScanService.class)
                .setAction("com.fg.mv.player.media.SCAN_FILE_ACTION")
                .putExtra("key_string_path", path)
                .putExtra("key_int_opt", 8224));
    }

}
