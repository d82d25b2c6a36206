package com.peltelix.self;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.alibaba.fastjson.JSON;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

/**
 * The start: launches AppActivity under Robolectric as Android would, then plays the game
 * scripts' part. Each line of the calls file is a JSON array of strings, ["method", "arg", ...]:
 * NativeMethod's public static method of that name and number of arguments is called from a
 * thread of its own, its answer printed, and the main looper kept running until the call and
 * the callbacks it causes have been quiet for QUIET_MS. The engine stand-in prints each callback.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    private static final long QUIET_MS = 1500;

    public static void main(String[] args) {
        System.setProperty("calls", args[0]);
        List<Failure> failures = new JUnitCore().run(Start.class).getFailures();
        for (Failure failure : failures) {
            System.err.println(failure.getTrace());
        }
        System.exit(failures.isEmpty() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Robolectric.buildActivity(AppActivity.class, launch).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (!line.trim().isEmpty()) {
                call(JSON.parseArray(line, String.class));
            }
        }
    }

    private static void call(List<String> call) throws Exception {
        System.out.println("scripts -> " + JSON.toJSONString(call));
        Object[] args = call.subList(1, call.size()).toArray();
        Method method = null;
        for (Method candidate : NativeMethod.class.getMethods()) {
            if (candidate.getName().equals(call.get(0)) && candidate.getParameterCount() == args.length) {
                method = candidate;
            }
        }
        if (method == null) {
            System.out.println("no such method");
            return;
        }
        final Method target = method;
        final Object[] answer = new Object[1];
        Thread scripts = new Thread(() -> {
            try {
                answer[0] = target.invoke(null, args);
            } catch (ReflectiveOperationException e) {
                answer[0] = e.getCause();
            }
        });
        scripts.start();
        int heard = Cocos2dxJavascriptJavaBridge.received.size();
        long quietSince = System.currentTimeMillis();
        while (scripts.isAlive() || System.currentTimeMillis() - quietSince < QUIET_MS) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
            if (Cocos2dxJavascriptJavaBridge.received.size() != heard || scripts.isAlive()) {
                heard = Cocos2dxJavascriptJavaBridge.received.size();
                quietSince = System.currentTimeMillis();
            }
        }
        if (target.getReturnType() != void.class || answer[0] != null) {
            System.out.println("returned " + answer[0]);
        }
    }
}
