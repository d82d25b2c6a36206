package com.peltelix.self.d;

import android.app.Activity;
import android.os.Build;
import android.view.WindowInsets;

/**
 * The screen.
 */
public final class n {

    /** The screen has a notch (a display cutout). */
    public static boolean a(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }
}
