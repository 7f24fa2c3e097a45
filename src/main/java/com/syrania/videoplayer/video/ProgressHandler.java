/*
 * Drives the once-a-second refresh of the control view's seek bar and time labels, continuing only
 * while the controls show and no drag runs.
 */
package com.syrania.videoplayer.video;

import android.os.Handler;
import android.os.Message;

final class ProgressHandler extends Handler {
    final PlayControlView playControlView;

    ProgressHandler(PlayControlView controlView){
        this.playControlView = controlView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case PlayControlView.SHOW_PROGRESS: {
                // Clears queued refreshes so repeated SHOW_PROGRESS sends never run two loops.
                removeMessages(PlayControlView.SHOW_PROGRESS);
                int pos = playControlView.setProgress();
                if (!playControlView.mDragging && playControlView.isShowing) {
                    msg = obtainMessage(PlayControlView.SHOW_PROGRESS);
                    // The next tick lands on the next whole second, e.g. position 2300 waits 700
                    // ms.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
            }
            break;
        }
    }
}
