package com.syrania.videoplayer.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Pauses the player when audio is about to become noisy, e.g. when the headset is unplugged. The
 * pause goes through the control view, so the play icon and the pause ad follow.
 */
final class NoisyAudioReceiver extends BroadcastReceiver {
    final VideoPlayerActivity activity;

    NoisyAudioReceiver(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            activity.playControlView.pauseVideo();
        }
    }
}
