/*
 * Writes debug lines to the Android log under the tag "peltelix".
 */
package com.peltelix.self.util;

import android.util.Log;

public class LogUtil {

    public static void log(String text) {
        Log.d("peltelix", text);
    }
}
