package com.nokia.mid.ui;

/**
 * Stand-in for the phone's Nokia UI API: the emulator has no backlight to set.
 */
public class DeviceControl {

    public static void setLights(int num, int level) {
    }
}
