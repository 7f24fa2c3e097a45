package com.syrania.videoplayer.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.syrania.videoplayer.R;
import com.syrania.videoplayer.fragment.SettingsFragment;
import com.syrania.videoplayer.util.DialogUtils;

/**
 * The settings screen: a toolbar whose arrow closes it, over SettingsFragment. Clearing the play
 * history, the thumbnails or the settings asks for confirmation first.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new SettingsCloseListener(this));

        // After a configuration change the restored fragment is reused, but it needs its host again.
        SettingsFragment fragment = (SettingsFragment) getFragmentManager().findFragmentById(R.id.settings_container);
        if (fragment == null) {
            fragment = new SettingsFragment();
            getFragmentManager().beginTransaction().add(R.id.settings_container, fragment).commit();
        }
        fragment.setSettingsActivity(this);
    }

    public void clearHistory() {
        showConfirmDialog(R.string.cfg_clear_history, R.string.cfg_clear_history_confirm,
                new ClearHistoryClickListener(this));
    }

    public void clearThumbnails() {
        showConfirmDialog(R.string.cfg_clear_thumbnail, R.string.cfg_clear_thumbnail_confirm,
                new ClearThumbnailClickListener(this));
    }

    public void resetSettings() {
        showConfirmDialog(R.string.cfg_reset_settings, R.string.cfg_reset_settings_confirm,
                new ResetConfirmClickListener(this));
    }

    /**
     * Tells the user the settings were reset. The notice can only be closed with its button, and
     * closing it ends the process, so nothing running keeps the old values.
     */
    void showResetNotice() {
        DialogUtils.showDialog(this, getString(R.string.cfg_reset_settings), getString(R.string.cfg_message_settings_reset),
                getString(R.string.confirm), null, null, false)
                .setOnDismissListener(new ProcessKillDismissListener(this));
    }

    private void showConfirmDialog(int titleId, int messageId, DialogInterface.OnClickListener onConfirm) {
        DialogUtils.showDialog(this, getString(titleId), getString(messageId), getString(R.string.confirm),
                getString(android.R.string.cancel), onConfirm, null);
    }
}
