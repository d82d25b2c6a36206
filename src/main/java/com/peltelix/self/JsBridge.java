package com.peltelix.self;

import com.alibaba.fastjson.JSON;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Sends results to the game's scripts: each method calls NativeCallback's function of the same
 * name, its arguments written as script string literals.
 */
public class JsBridge {

    static void call(String function, Object... args) {
        StringBuilder script = new StringBuilder("NativeCallback.").append(function).append('(');
        for (int i = 0; i < args.length; i++) {
            script.append(i == 0 ? "" : ", ").append(JSON.toJSONString(String.valueOf(args[i])));
        }
        Cocos2dxJavascriptJavaBridge.evalString(script.append(");").toString());
    }

    /** Install attribution data. */
    public static void onOpenInstallInfo(String channel, String data) {
        call("onOpenInstallInfo", channel, data);
    }

    /** Image saved to the gallery: 1, or 0 on failure. */
    public static void onSaveImage(int result) {
        call("onSaveImage", result);
    }

    /** Image shared: 1, or 0 on failure. */
    public static void onShareImage(int result) {
        call("onShareImage", result);
    }

    public static void onApkDownloadSuccess() {
        call("onApkDownloadSuccess");
    }

    public static void onApkDownloadFail() {
        call("onApkDownloadFail");
    }

    public static void onApkDownloadProgress(String total, String current) {
        call("onApkDownloadProgress", total, current);
    }

    public static void onApkDownloadStart(String total, String current) {
        call("onApkDownloadStart", total, current);
    }

    public static void onFileDownloadStart(String id) {
        call("onFileDownloadStart", id);
    }

    public static void onFileDownloadProgress(String id, String progress) {
        call("onFileDownloadProgress", id, progress);
    }

    public static void onFileDownloadSuccess(String id) {
        call("onFileDownloadSuccess", id);
    }

    public static void onFileDownloadFail(String id) {
        call("onFileDownloadFail", id);
    }

    /** The clipboard's text. */
    public static void onClipboard(String text) {
        call("onClipboard", text);
    }
}
