package com.peltelix.self;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

/**
 * Launches the app as the start does and plays the scripts' part: calls from a thread of their
 * own while the main looper runs, and waits for what reaches the engine.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ScriptsTest {

    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void launch() {
        Cocos2dxJavascriptJavaBridge.received.clear();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static <T> T script(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        new Thread(task).start();
        while (!task.isDone()) {
            idle();
            Thread.sleep(5);
        }
        idle();
        return task.get();
    }

    protected static void script(Runnable call) throws Exception {
        script(() -> {
            call.run();
            return null;
        });
    }

    /** The first script call to NativeCallback.function that the engine received, waiting up to 10 s for it. */
    protected static String heard(String function) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(10)) {
            idle();
            for (String script : Cocos2dxJavascriptJavaBridge.received) {
                if (script.startsWith("NativeCallback." + function + "(")) {
                    return script;
                }
            }
        }
        fail("the scripts did not hear " + function + "; they heard " + Cocos2dxJavascriptJavaBridge.received);
        return null;
    }
}
