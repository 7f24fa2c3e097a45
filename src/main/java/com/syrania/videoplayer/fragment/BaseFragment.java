/*
 * Base for the player's fragments. It holds a host activity, which stays null until
 * setHostActivity is called, and gives access to the application-wide context and resources.
 * Subclasses override onBackPressed to consume back presses; the default false leaves the event to
 * the caller.
 */
package com.syrania.videoplayer.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;

import com.syrania.videoplayer.PlayerApp;
import com.syrania.videoplayer.activity.BaseActivity;

public class BaseFragment extends Fragment {

    protected BaseActivity hostActivity;

    public void setHostActivity(BaseActivity activity) {
        this.hostActivity = activity;
    }

    public BaseActivity getHostActivity() {
        return hostActivity;
    }

    public Context getAppContext() {
        return PlayerApp.getContext();
    }

    public Resources getAppResources() {
        return getAppContext().getResources();
    }

    public boolean onBackPressed() {
        return false;
    }

}
