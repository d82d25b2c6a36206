/*
 * Static getters that return the device's API level, Android release string, manufacturer and
 * model straight from android.os.Build.
 */
package com.peltelix.self.util;

import android.os.Build;

/**
 * Device facts.
 */
public final class DeviceUtil {

    public static int getSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getModel() {
        return Build.MODEL;
    }
}
