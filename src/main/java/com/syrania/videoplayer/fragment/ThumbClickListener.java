package com.syrania.videoplayer.fragment;

import android.view.View;

import com.syrania.videoplayer.info.LocalVideo;

/**
 * A tap on a thumbnail while the select-thumb setting is on: selects the video and starts the
 * action mode, or toggles the video when the mode is already on.
 */
final class ThumbClickListener implements View.OnClickListener {

    final VideoListAdapter adapter;
    final LocalVideo video;

    ThumbClickListener(VideoListAdapter adapter, LocalVideo video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public final void onClick(View v) {
        LocalFragment fragment = adapter.fragment;
        if (fragment.inActionMode()) {
            LocalFragment.toggleSelection(fragment, video);
        } else {
            fragment.selectVideo(video);
            fragment.startSupportActionMode();
        }
    }
}
