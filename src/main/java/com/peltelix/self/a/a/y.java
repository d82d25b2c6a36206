package com.peltelix.self.a.a;

import com.peltelix.self.App;
import com.peltelix.self.model.ApkVersion;

import java.io.File;

/**
 * The app's settings; the error service's are kept for the app's run.
 */
public final class y {

    private static String errorServiceUrl = "";
    private static String errorGroup = "";
    private static String userInfo = "";
    private static String action = "";
    private static String lastReport = "";

    /** Where the APK of that version is kept. */
    public static String a(ApkVersion apkVersion) {
        return new File(App.getInstance().getFilesDir(), "apk/" + apkVersion.pack_md5 + ".apk").getPath();
    }

    public static String a() {
        return errorServiceUrl;
    }

    public static void a(String url) {
        errorServiceUrl = url;
    }

    public static String b() {
        return errorGroup;
    }

    public static void b(String group) {
        errorGroup = group;
    }

    public static String c() {
        return userInfo;
    }

    public static void c(String info) {
        userInfo = info;
    }

    public static String d() {
        return action;
    }

    public static void d(String action) {
        y.action = action;
    }

    /** The last error report sent, "" before the first. */
    public static String e() {
        return lastReport;
    }

    public static void e(String report) {
        lastReport = report;
    }

    /** The log file. */
    public static String f() {
        return new File(App.getInstance().getFilesDir(), "log.txt").getPath();
    }
}
