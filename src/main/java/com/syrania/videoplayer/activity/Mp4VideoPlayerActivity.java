package com.syrania.videoplayer.activity;

/**
 * The player for MP4 files: VideoPlayerActivity on the system VideoView layout, which its onCreate
 * picks for this class.
 */
public class Mp4VideoPlayerActivity extends VideoPlayerActivity {
}
