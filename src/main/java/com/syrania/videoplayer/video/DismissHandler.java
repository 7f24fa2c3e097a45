package com.syrania.videoplayer.video;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Runs the delayed hides posted by PlayControlView. MSG_DISMISS_ROOT hides the outer controls,
 * re-enters fullscreen and clears isShowing, which stops the progress loop. MSG_DISMISS_CENTER
 * hides the centre overlays.
 */
final class DismissHandler extends Handler {
    final PlayControlView playControlView;

    DismissHandler(PlayControlView controlView){
        this.playControlView = controlView;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case PlayControlView.MSG_DISMISS_ROOT: {
                playControlView.isShowing = false;
                playControlView.mUnLockRl.setVisibility(View.GONE);
                playControlView.mBtnLock.setVisibility(View.GONE);
                playControlView.mBtnRota.setVisibility(View.GONE);
                playControlView.hideSoftNavigation();
            }
            break;
            case PlayControlView.MSG_DISMISS_CENTER: {
                playControlView.mVolumeBrightnessLayout.setVisibility(View.GONE);
                playControlView.mOperationTime.setVisibility(View.GONE);
                playControlView.mVideoLayout.setVisibility(View.GONE);
            }
            break;
        }
    }
}
