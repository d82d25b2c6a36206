package com.peltelix.self.util;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * The screen.
 */
public final class ScreenUtil {

    /** The screen has a notch (a display cutout). */
    public static boolean hasNotch(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
