/*
 * Robolectric test that replaces the analytics SDK's MobclickAgent with a shadow recording each
 * call as a string. It drives NativeMethod's analytics and install-attribution entry points
 * through ScriptsTest.script. It then checks the exact order of the recorded calls and the script
 * text sent for the attribution callback.
 */
package com.peltelix.self;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * instrumentedPackages lets Robolectric apply the shadow to the SDK's classes, which are not
 * instrumented by default.
 */
@Config(shadows = AnalyticsAttributionTest.ShadowMobclickAgent.class, instrumentedPackages = "com.umeng.analytics")
public class AnalyticsAttributionTest extends ScriptsTest {

    /** Records what reaches the analytics SDK instead of sending it. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static, so it outlives each test; the test that reads it clears it first.
         */
        static final List<String> calls = new ArrayList<>();

        @Implementation
        protected static void onProfileSignIn(String user) {
            calls.add("signIn " + user);
        }

        @Implementation
        protected static void onProfileSignOff() {
            calls.add("signOff");
        }

        @Implementation
        protected static void onEvent(Context context, String event) {
            calls.add(event);
        }

        @Implementation
        protected static void onEvent(Context context, String event, String label) {
            calls.add(event + " " + label);
        }

        @Implementation
        protected static void onEventObject(Context context, String event, Map<String, Object> map) {
            calls.add(event + " " + map);
        }

        @Implementation
        protected static void onEventValue(Context context, String event, Map<String, String> map, int value) {
            calls.add(event + " " + map + " " + value);
        }

        @Implementation
        protected static void setFirstLaunchEvent(Context context, List<String> events) {
            calls.add("first " + events);
        }
    }

    @Test
    public void analyticsEventsSkipEntriesWithoutAKey() throws Exception {
        ShadowMobclickAgent.calls.clear();
        // Only the first of the three entries has a non-empty key: the second has "" and the third
        // has none. Each map and key list therefore holds only level=3, giving "win {level=3}",
        // "pay {level=3} 6" and "first [level]".
        String events = "[{\"key\":\"level\",\"value\":3},{\"key\":\"\",\"value\":1},{\"value\":2}]";
        script(() -> {
            NativeMethod.umengOnProfileSignIn("u1");
            NativeMethod.umengOnEvent("open");
            NativeMethod.umengOnEvent("win", "boss");
            NativeMethod.umengOnEventObject("win", events);
            NativeMethod.umengOnEventValue("pay", events, "6");
            NativeMethod.umengSetFirstLaunchEvent(events);
            NativeMethod.umengOnProfileSignOff();
        });
        // List.toString keeps the recorded order, so the calls must reach the SDK in exactly the
        // order they were made.
        assertEquals("[signIn u1, open, win boss, win {level=3}, pay {level=3} 6, first [level], signOff]",
                ShadowMobclickAgent.calls.toString());
    }

    @Test
    public void installAttributionPassesItsDataToTheScripts() throws Exception {
        script(NativeMethod::getOpenInstallInfo);
        // Both channel and data come out as "" literals, since JsBridge.call quotes every argument
        // as a JSON string.
        assertEquals("NativeCallback.onOpenInstallInfo(\"\", \"\");", heard("onOpenInstallInfo"));
        // Passes as long as the call does not throw.
        script(NativeMethod::openInstallReportRegister);
    }
}
