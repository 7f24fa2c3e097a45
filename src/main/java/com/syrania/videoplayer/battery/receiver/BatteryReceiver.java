/*
 * Dispatch works by action: onReceive matches the intent's action, builds a BatteryInfo for the
 * three battery actions, and calls the matching callback on each listener in that kind's list.
 * Registration goes through the private add helper, which checks the listener's interface first,
 * so the casts in onReceive hold for every listener in a list. The four lists are the only state,
 * and registration and dispatch share them.
 */
package com.syrania.videoplayer.battery.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrania.videoplayer.battery.model.BatteryInfo;
import com.syrania.videoplayer.battery.status.BatteryStatus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Receives the battery, power and screen broadcasts and hands each on to the listeners kept in
 * the list for its kind. The LISTENER_* constants name the lists.
 */
public class BatteryReceiver extends BroadcastReceiver {

    /**
     * The values run from 0 to 3, one for each list below.
     */
    public static final int LISTENER_BATTERY = 0;
    public static final int LISTENER_POWER = 1;
    public static final int LISTENER_SCREEN = 2;
    public static final int LISTENER_FOREGROUND = 3;

    // Copy-on-write, so a listener may add or remove itself while a broadcast is handed on.
    private final List<BatteryListener> batteryListeners = new CopyOnWriteArrayList<>();
    /**
     * Only PowerConnectionListener instances go here; connect and disconnect carry no BatteryInfo.
     */
    private final List<BatteryListener> powerListeners = new CopyOnWriteArrayList<>();
    /**
     * Only ScreenStateListener instances go here; screen on and screen off reach the same
     * callback, with no argument that tells them apart.
     */
    private final List<BatteryListener> screenListeners = new CopyOnWriteArrayList<>();
    // Kept for BatteryMonitorManager.notifyStart/notifyStop; no broadcast is handed to it.
    private final List<BatteryListener> foregroundListeners = new CopyOnWriteArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Only the changed action updates the shared BatteryStatus, and it does so before the
        // listeners run, so a listener reading it sees this intent.
        if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
            BatteryStatus.getInstance().updateIntent(intent);
            // One BatteryInfo is built for each broadcast, and the same object goes to every
            // listener.
            BatteryInfo info = new BatteryInfo(intent);
            for (BatteryListener listener : batteryListeners) {
                ((BatteryStateListener) listener).onBatteryChanged(info);
            }
        } else if (Intent.ACTION_BATTERY_LOW.equals(action)) {
            // Low and okay use the same list as changes, but leave BatteryStatus as it was.
            BatteryInfo info = new BatteryInfo(intent);
            for (BatteryListener listener : batteryListeners) {
                ((BatteryStateListener) listener).onBatteryLow(info);
            }
        } else if (Intent.ACTION_BATTERY_OKAY.equals(action)) {
            BatteryInfo info = new BatteryInfo(intent);
            for (BatteryListener listener : batteryListeners) {
                ((BatteryStateListener) listener).onBatteryOkay(info);
            }
        } else if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            for (BatteryListener listener : powerListeners) {
                ((PowerConnectionListener) listener).onPowerConnected();
            }
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            for (BatteryListener listener : powerListeners) {
                ((PowerConnectionListener) listener).onPowerDisconnected();
            }
        } else if (Intent.ACTION_SCREEN_ON.equals(action) || Intent.ACTION_SCREEN_OFF.equals(action)) {
            for (BatteryListener listener : screenListeners) {
                ((ScreenStateListener) listener).onScreenStateChanged();
            }
        }
    }

    /**
     * Anything that is not a BatteryStateListener is refused with an IllegalArgumentException.
     */
    public final void addBatteryListener(BatteryListener listener) {
        add(batteryListeners, listener, BatteryStateListener.class);
    }

    /**
     * Removing a listener that was never added does nothing.
     */
    public final void removeBatteryListener(BatteryListener listener) {
        batteryListeners.remove(listener);
    }

    public final void addPowerListener(BatteryListener listener) {
        add(powerListeners, listener, PowerConnectionListener.class);
    }

    public final void removePowerListener(BatteryListener listener) {
        powerListeners.remove(listener);
    }

    public final void addScreenListener(BatteryListener listener) {
        add(screenListeners, listener, ScreenStateListener.class);
    }

    public final void removeScreenListener(BatteryListener listener) {
        screenListeners.remove(listener);
    }

    /**
     * The check is against the base interface, so any BatteryListener is accepted.
     */
    public final void addForegroundListener(BatteryListener listener) {
        add(foregroundListeners, listener, BatteryListener.class);
    }

    public final void removeForegroundListener(BatteryListener listener) {
        foregroundListeners.remove(listener);
    }

    /**
     * Adds a listener once; one of the wrong kind for the list is refused, so onReceive's casts
     * hold.
     */
    private static void add(List<BatteryListener> list, BatteryListener listener, Class<?> kind) {
        // A null listener is refused here too, because isInstance(null) is false, and the message
        // then starts with "null".
        if (!kind.isInstance(listener)) {
            throw new IllegalArgumentException(listener + " is not a " + kind.getSimpleName());
        }
        // Adding the same listener again leaves a single entry, compared by equals, so it is
        // called once for each broadcast.
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }
}
