/*
 * Marker interface, with no methods, for objects that ManagerRegistry stores by name.
 */
package com.syrania.videoplayer.battery.manager;

public interface Manager {
}
