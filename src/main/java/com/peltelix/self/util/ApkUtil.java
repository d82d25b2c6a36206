/*
 * Asks the system package installer to open an APK file through a FileProvider content URI.
 */
package com.peltelix.self.util;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.peltelix.self.App;

import java.io.File;

/**
 * Installs APKs.
 */
public final class ApkUtil {

    /** Asks the system to install the APK at path. */
    public static void install(String path) {
        Context context = App.getInstance();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider". It must match a FileProvider
        // whose paths cover the file, or getUriForFile throws IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path)),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context is the Application, not an Activity. READ_URI
        // lets the installer read the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
