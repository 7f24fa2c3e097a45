/*
 * Lazily creates managers and caches them by name in a static map.
 */
package com.syrania.videoplayer.battery.manager;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public final class ManagerRegistry {

    private static Map<String, Manager> managers = new HashMap<>();

    public static Manager getManager(String name) {
        Manager bm = null;

        // Only "battery_monitor_mgr" maps to a type. A null or empty name, or any other name,
        // returns null and nothing is cached.
        if (!TextUtils.isEmpty(name)) {
            bm = managers.get(name);

            if (bm == null) {

                if (name.equals("battery_monitor_mgr")) {
                    bm = new BatteryMonitorManager();
                }

                if (bm != null) {
                    managers.put(name, bm);
                }
            }
        }
        return bm;
    }
}
