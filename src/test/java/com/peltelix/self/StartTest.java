/*
 * Tests the startup and general calls: the splash dialog's lifetime, background and foreground
 * callbacks that need registering first, exiting, logging and toasts, the callMethod listener
 * hook, and how JsBridge escapes strings into script calls.
 */
package com.peltelix.self;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

public class StartTest extends ScriptsTest {

    @Test
    public void splashShowsUntilTheScriptsHideIt() throws Exception {
        assertTrue(activity.mSplashDialog.isShowing());
        script(NativeMethod::hideSplashView);
        // Hiding the splash also clears the activity's reference to it, not only its visibility.
        assertNull(activity.mSplashDialog);
    }

    @Test
    public void screenStateIsHeardOnlyAfterRegistering() throws Exception {
        // Lifecycle changes before registration send nothing to the scripts.
        controller.pause().stop();
        assertTrue(Cocos2dxJavascriptJavaBridge.received.isEmpty());
        script(NativeMethod::registerScreenState);
        // A full restart, resume, pause and stop cycle after registering produces the background
        // callback, and restarting produces the foreground one.
        controller.restart().resume();
        controller.pause().stop();
        assertEquals("NativeCallback.onEnterBackground();", heard("onEnterBackground"));
        controller.restart();
        heard("onEnterForeground");
    }

    @Test
    public void exitAppFinishesTheActivities() throws Exception {
        script(NativeMethod::exitApp);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void logAndToast() throws Exception {
        script(() -> NativeMethod.log("hello"));
        // Script log lines go to the tag CocosJSLog at INFO level.
        assertEquals("hello", ShadowLog.getLogsForTag("CocosJSLog").get(0).msg);
        assertEquals(Log.INFO, ShadowLog.getLogsForTag("CocosJSLog").get(0).type);
        script(() -> NativeMethod.toast("saved"));
        assertEquals("saved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void namedCallsReachTheListenerHandedIn() throws Exception {
        // With no listener set, callMethod must return without throwing; the listener is static,
        // so it is reset at the end for the tests that follow.
        NativeMethod.setCallMethod(null);
        script(() -> NativeMethod.callMethod("nobody", "{}"));
        List<String> calls = new ArrayList<>();
        NativeMethod.setCallMethod((name, data) -> calls.add(name + " " + data));
        script(() -> NativeMethod.callMethod("share", "{\"a\":1}"));
        assertEquals("[share {\"a\":1}]", calls.toString());
        NativeMethod.setCallMethod(null);
    }

    @Test
    public void callbacksAreScriptStringLiterals() {
        // Called directly on the test thread, since the callback needs no looper.
        JsBridge.onApkDownloadProgress("10", "say \"hi\"\nnow");
        // Quotes become \" and the newline becomes \n inside each double-quoted literal, so the
        // call stays one valid script line.
        assertEquals("NativeCallback.onApkDownloadProgress(\"10\", \"say \\\"hi\\\"\\nnow\");",
                Cocos2dxJavascriptJavaBridge.received.get(0));
    }
}
