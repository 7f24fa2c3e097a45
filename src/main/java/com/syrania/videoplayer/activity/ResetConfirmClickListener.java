package com.syrania.videoplayer.activity;

import android.content.DialogInterface;

import com.syrania.videoplayer.MainHandler;

final class ClearCacheClickListener implements DialogInterface.OnClickListener {
    final SettingsActivity activity;

    ClearCacheClickListener(SettingsActivity settingsActivity) {
        activity = settingsActivity;
    }

    public final void onClick(DialogInterface dialog,
                              int which) {
        MainHandler.runInBackground(new ClearCacheTask(this));
    }
}
