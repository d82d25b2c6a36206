package com.peltelix.self.d;

import android.os.Build;

/**
 * Device facts.
 */
public final class d {

    public static int b() {
        return Build.VERSION.SDK_INT;
    }

    public static String c() {
        return Build.VERSION.RELEASE;
    }

    public static String f() {
        return Build.MANUFACTURER;
    }

    public static String g() {
        return Build.MODEL;
    }
}
