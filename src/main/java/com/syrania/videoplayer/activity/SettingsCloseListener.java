/*
 * Click handler for the settings screen's close control; it finishes the settings activity and
 * holds no other state.
 */
package com.syrania.videoplayer.activity;

import android.view.View;

final class SettingsCloseListener implements View.OnClickListener {
	final SettingsActivity activity;

	SettingsCloseListener(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	public final void onClick(View view) {
		activity.finish();
	}
}
