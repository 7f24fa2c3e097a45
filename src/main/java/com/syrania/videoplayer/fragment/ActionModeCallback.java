/*
 * Drives the multi-select action mode of LocalFragment. Creating the mode inflates the action
 * menu, and preparing it hands the mode and menu to the fragment and shows the selection
 * checkboxes. A menu click either opens a delete confirmation or toggles between selecting every
 * listed video and selecting none; the confirmation's ConfirmDeleteListener receives this callback
 * so it can reach the fragment. Destroying the mode clears the fragment's mode, menu and selection
 * and hides the checkboxes again.
 */
package com.syrania.videoplayer.fragment;

import android.support.v7.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

import com.syrania.videoplayer.R;
import com.syrania.videoplayer.util.DialogUtils;
import com.syrania.videoplayer.util.LogUtil;

final class ActionModeCallback implements ActionMode.Callback {
    final LocalFragment fragment;

    ActionModeCallback(LocalFragment localFragment) {
        this.fragment = localFragment;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        LogUtil.info("LocalFragment", "onCreateActionMode...");
        this.fragment.getHostActivity()
                .getMenuInflater()
                .inflate(R.menu.main_action_menu, menu);
        // Returning true lets the action mode start; false would cancel it.
        return true;
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        LogUtil.info("LocalFragment", "onPrepareActionMode...");
        fragment.actionMode = actionMode;
        fragment.menu = menu;
        LocalFragment.showSelection(fragment);
        // False tells the framework that the menu itself was not changed here.
        return false;
    }

    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        LogUtil.info("LocalFragment", "onActionItemClicked...");
        if (item.getItemId() == R.id.action_delete) {
            DialogUtils.showDialog(fragment.getHostActivity(), fragment.getAppContext().getString(R.string.del_title),
                    fragment.getAppContext().getString(R.string.del_content),
                    fragment.getAppContext().getString(R.string.del_confirm),
                    fragment.getAppContext().getString(R.string.del_cancel), new ConfirmDeleteListener(this), null);
        } else if (item.getItemId() == R.id.action_select) {
            // Equal sizes mean every listed video is selected, such as 7 of 7, so the click clears
            // them all. Otherwise, such as 3 of 7, the selection is rebuilt to hold all 7.
            if (fragment.selectedVideos.size() == fragment.adapter.getVideos().size()) {
                // already select all, now unselect all
                fragment.selectedVideos.clear();
                item.setIcon(R.mipmap.top_disselect);
            } else {
                // not select all, select all
                fragment.selectedVideos.clear();
                fragment.selectedVideos.addAll(fragment.adapter.getVideos());
                item.setIcon(R.mipmap.top_select);
            }

            fragment.updateActionMode();
            // Passes whether everything is now selected. With no listed videos both sizes are 0,
            // so this passes true.
            LocalFragment.setAllChecked(fragment,
                    fragment.selectedVideos.size() == fragment.adapter.getVideos().size());

        }

        // Returns true for any item, including ids matched by neither branch.
        return true;
    }


    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
        LogUtil.info("LocalFragment", "onDestroyActionMode...");
        // Dropping the references stops other code from updating or finishing a mode that has
        // already ended.
        fragment.actionMode = null;
        fragment.menu = null;
        fragment.selectedVideos.clear();
        LocalFragment.hideSelection(fragment);
    }
}
