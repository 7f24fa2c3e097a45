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
            case 2: {
                // Drops queued ticks so only one update loop runs.
                removeMessages(2);
                int pos = playControlView.setProgress();
                if (!playControlView.mDragging && playControlView.isShowing) {
                    msg = obtainMessage(2);
                    // The next tick lands on the next whole second of playback, e.g. pos 4300
                    // waits 700 ms. The loop stops once hidden or while dragging.
                    sendMessageDelayed(msg, 1000 - (pos % 1000));
                }
            }
            break;
        }
    }
}
