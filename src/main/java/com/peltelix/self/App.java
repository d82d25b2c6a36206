/*
 * Application that stores itself in a static instance when created and keeps a list of the
 * activities created but not yet destroyed. It also counts the activities that are started but not
 * yet stopped. Once registerActivityLife has been called, it tells the scripts through JsBridge
 * when that count leaves zero (foreground) or returns to zero (background). getWxApi builds and
 * registers one WeChat OpenSDK IWXAPI on first use and hands the same one to every later caller.
 * exitApp finishes every activity in the list.
 */
package com.peltelix.self;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {

    /**
     * Set in onCreate and null before it. AppSettings, AttrStore, ApkUtil and NetworkUtil all
     * reach the Application through getInstance.
     */
    private static App instance;

    private final List<Activity> activities = new ArrayList<>();
    /**
     * Example: A starts (0→1, foreground reported), B starts (1→2), A stops (2→1), B stops (1→0,
     * background reported).
     */
    private int startedActivities;
    /**
     * volatile, so a write from any thread is seen by the lifecycle callbacks.
     */
    private volatile boolean reportScreenState;
    private IWXAPI wxApi;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                activities.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The post-increment compares the old value, so only the first start fires. The
                // count moves even while reporting is off, so it is already correct when reporting
                // is switched on later.
                if (startedActivities++ == 0 && reportScreenState) {
                    JsBridge.call("onEnterForeground");
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The pre-decrement compares the new value, so only the stop that leaves no
                // started activity reports the background.
                if (--startedActivities == 0 && reportScreenState) {
                    JsBridge.call("onEnterBackground");
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activities.remove(activity);
            }
        });
    }

    /**
     * synchronized, so two first calls at the same time still create and register only one
     * instance.
     */
    public synchronized IWXAPI getWxApi() {
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, NativeMethod.getWxAppId(), false);
            wxApi.registerApp(NativeMethod.getWxAppId());
        }
        return wxApi;
    }

    /**
     * The scripts hear onEnterBackground and onEnterForeground from now on.
     */
    public void registerActivityLife() {
        reportScreenState = true;
    }

    public void exitApp() {
        // The loop runs over a copy because finishing can lead to onActivityDestroyed, which
        // removes entries from activities.
        for (Activity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
