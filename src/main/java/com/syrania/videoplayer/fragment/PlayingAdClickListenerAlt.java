/*
 * Handles clicks on another view in PlayingAdFragment the same way, calling hideAd with argument 0
 * on the host. It does nothing when the host is not a VideoPlayerActivity.
 */
package com.syrania.videoplayer.fragment;

import android.view.View;

import com.syrania.videoplayer.activity.VideoPlayerActivity;

final class PlayingAdClickListenerAlt implements View.OnClickListener {
    final PlayingAdFragment fragment;

    PlayingAdClickListenerAlt(PlayingAdFragment playingAdFragment) {
        this.fragment = playingAdFragment;
    }

    @Override
    public final void onClick(View view) {
        if (fragment.getHostActivity() instanceof VideoPlayerActivity) {
            ((VideoPlayerActivity) fragment.getHostActivity()).hideAd(0);
        }
    }
}
