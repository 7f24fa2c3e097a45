package com.syrania.videoplayer.fragment;

import android.view.View;

import com.syrania.videoplayer.info.LocalVideo;

/**
 * A long press on a video row selects it and starts the action mode.
 */
final class VideoLongClickListener implements View.OnLongClickListener {

    final VideoListAdapter adapter;
    final LocalVideo video;

    VideoLongClickListener(VideoListAdapter adapter, LocalVideo video) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public final boolean onLongClick(View v) {
        LocalFragment fragment = adapter.fragment;
        fragment.selectVideo(video);
        if (fragment.inActionMode()) {
            LocalFragment.showSelection(fragment);
        } else {
            // The mode's prepare step shows the checkboxes and the count.
            fragment.startSupportActionMode();
        }
        return true;
    }
}
