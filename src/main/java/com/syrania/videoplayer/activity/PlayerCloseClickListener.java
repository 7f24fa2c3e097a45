/*
 * Click handler for the player's close control; it finishes the video player activity and holds no
 * other state.
 */
package com.syrania.videoplayer.activity;

import android.view.View;

final class PlayerCloseClickListener implements View.OnClickListener {
	final VideoPlayerActivity activity;

	PlayerCloseClickListener(VideoPlayerActivity playerActivity) {
		activity = playerActivity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
