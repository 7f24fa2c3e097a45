/*
 * Runnable that ends the whole app process by killing its own process id through
 * android.os.Process.
 */
package com.syrania.videoplayer.activity;

import android.os.Process;

final class ProcessKillTask implements Runnable {
    final HomeActivity homeActivity;

    ProcessKillTask(HomeActivity homeActivity) {
        this.homeActivity = homeActivity;
    }

    @Override
    public final void run() {
        Process.killProcess(Process.myPid());
    }
}
