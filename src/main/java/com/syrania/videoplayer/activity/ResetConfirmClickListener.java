/*
 * Confirm button of the reset-settings dialog: it runs ResetSettingsTask on the shared background
 * worker, so the preference files are emptied off the main thread.
 */
package com.syrania.videoplayer.activity;

import android.content.DialogInterface;

import com.syrania.videoplayer.MainHandler;

final class ResetConfirmClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    ResetConfirmClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    public final void onClick(DialogInterface dialog,
                              int which) {
        MainHandler.runInBackground(new ResetSettingsTask(this));
    }
}
