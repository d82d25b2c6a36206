package com.peltelix.self;

import com.alibaba.fastjson.JSON;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

/**
 * Sends results to the game's scripts: each method is one call of NativeCallback's function
 * named after what it reports, its arguments written as script string literals.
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
    public static void a(String channel, String data) {
        call("onOpenInstallInfo", channel, data);
    }

    /** Image saved to the gallery: 1, or 0 on failure. */
    public static void a(int result) {
        call("onSaveImage", result);
    }

    /** Image shared: 1, or 0 on failure. */
    public static void b(int result) {
        call("onShareImage", result);
    }

    public static void a() {
        call("onApkDownloadSuccess");
    }

    public static void b() {
        call("onApkDownloadFail");
    }

    public static void c(String total, String current) {
        call("onApkDownloadProgress", total, current);
    }

    public static void d(String total, String current) {
        call("onApkDownloadStart", total, current);
    }

    public static void e(String id) {
        call("onFileDownloadStart", id);
    }

    public static void b(String id, String progress) {
        call("onFileDownloadProgress", id, progress);
    }

    public static void f(String id) {
        call("onFileDownloadSuccess", id);
    }

    public static void g(String id) {
        call("onFileDownloadFail", id);
    }

    /** The clipboard's text. */
    public static void h(String text) {
        call("onClipboard", text);
    }
}
