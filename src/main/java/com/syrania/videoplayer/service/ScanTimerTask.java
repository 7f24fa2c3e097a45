/*
 * A timer task that, whenever its timer fires it, sends the scan action as a broadcast through the
 * service it was built with.
 */
package com.syrania.videoplayer.service;

import android.content.Intent;

import java.util.TimerTask;

/**
 * 扫描定时器，负责定时发送扫描指令
 */
final class ScanTimerTask extends TimerTask {

    private final MediaScanService service;

    ScanTimerTask(MediaScanService service) {
        this.service = service;
    }

    @Override
    public final void run() {
        service.sendBroadcast(new Intent("com.fg.mv.player.media.SCAN_FILE_ACTION"));
    }

}
