package com.syrania.videoplayer.fragment;

import android.view.View;

import com.syrania.videoplayer.info.LocalVideo;

import java.util.List;

/**
 * A tap on a video row. In action mode it toggles the video's selection; otherwise it plays the
 * shown list from this video.
 */
final class VideoClickListener implements View.OnClickListener {

    final VideoListAdapter adapter;
    final LocalVideo video;

    /**
     * The bound position also counts an ad row, so the play index is looked up in the video list
     * instead; the selection shows on every row on screen, so the holder is not kept.
     */
    VideoClickListener(VideoListAdapter adapter, LocalVideo video,
                       VideoListAdapter.VideoViewHolder holder, int position) {
        this.adapter = adapter;
        this.video = video;
    }

    @Override
    public final void onClick(View v) {
        LocalFragment fragment = adapter.fragment;
        if (fragment.inActionMode()) {
            LocalFragment.toggleSelection(fragment, video);
        } else {
            List<LocalVideo> videos = adapter.getVideos();
            int index = videos.indexOf(video);
            if (index >= 0) {
                fragment.startPlayVideo(videos, index);
            }
        }
    }
}
