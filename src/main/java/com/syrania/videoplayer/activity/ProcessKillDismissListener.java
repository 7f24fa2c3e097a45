/*
 * Dismiss handler that kills the app's own process as soon as its dialog closes, however the
 * dialog was dismissed.
 */
package com.syrania.videoplayer.activity;

import android.content.DialogInterface;
import android.os.Process;

final class ProcessKillDismissListener implements DialogInterface.OnDismissListener {
	final SettingsActivity activity;

	ProcessKillDismissListener(SettingsActivity settingsActivity) {
		activity = settingsActivity;
	}

	public final void onDismiss(DialogInterface dialog) {
		Process.killProcess(Process.myPid());
	}
}
