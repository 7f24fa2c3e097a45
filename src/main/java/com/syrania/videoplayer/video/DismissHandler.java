package com.syrania.videoplayer.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs the delayed hides posted by PlayControlView. What 0 hides the outer controls, re-enters
 * fullscreen and clears isShowing, which stops the progress loop. What 1 hides the centre
 * overlays.
 */
final class DismissHandler extends Handler {
    final PlayControlView playControlView;

    DismissHandler(PlayControlView controlView){
        this.playControlView = controlView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                playControlView.isShowing = false;
                playControlView.mUnLockRl.setVisibility(View.GONE);
                playControlView.mBtnLock.setVisibility(View.GONE);
                playControlView.mBtnRota.setVisibility(View.GONE);
                playControlView.hideSoftNavigation();
            }
            break;
            case 1: {
                playControlView.mVolumeBrightnessLayout.setVisibility(View.GONE);
                playControlView.mOperationTime.setVisibility(View.GONE);
                playControlView.mVideoLayout.setVisibility(View.GONE);
            }
            break;
        }
    }
}
