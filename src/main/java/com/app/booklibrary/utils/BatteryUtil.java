/*
 * Holds the last known battery level as a shared static percentage.
 */
package com.app.booklibrary.utils;

public class BatteryUtil {
    public static float batteryPercent;//0到100
}
