package com.peltelix.self;

import com.peltelix.self.model.ApkVersion;

import java.io.File;

/**
 * The app's settings; the error service's are kept for the app's run.
 */
public final class AppSettings {

    private static String errorServiceUrl = "";
    private static String errorGroup = "";
    private static String userInfo = "";
    private static String action = "";
    private static String lastReport = "";

    /** Where the APK of that version is kept. */
    public static String getApkPath(ApkVersion apkVersion) {
        return new File(App.getInstance().getFilesDir(), "apk/" + apkVersion.pack_md5 + ".apk").getPath();
    }

    public static String getErrorServiceUrl() {
        return errorServiceUrl;
    }

    public static void setErrorServiceUrl(String url) {
        errorServiceUrl = url;
    }

    public static String getErrorGroup() {
        return errorGroup;
    }

    public static void setErrorGroup(String group) {
        errorGroup = group;
    }

    public static String getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(String info) {
        userInfo = info;
    }

    public static String getAction() {
        return action;
    }

    public static void setAction(String action) {
        AppSettings.action = action;
    }

    /** The last error report sent, "" before the first. */
    public static String getLastReport() {
        return lastReport;
    }

    public static void setLastReport(String report) {
        lastReport = report;
    }

    /** The log file. */
    public static String getLogPath() {
        return new File(App.getInstance().getFilesDir(), "log.txt").getPath();
    }
}
