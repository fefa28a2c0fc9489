/*
 * Keeps one application instance reachable statically and counts activities that are started but
 * not yet stopped, through a lifecycle callback registered in onCreate that changes the shared
 * counter.
 */
package com.velbevik.hais.mobile;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class BaseApplication extends Application {
    private ActivityLifecycleCallbacksImpl mActivityLifecycleCallbacksImpl;
    private static BaseApplication mApplicationInstance;

    /**
     * Changed by the inner callback: each start adds one and each stop subtracts one, so starting
     * A then B gives 2, and stopping A leaves 1.
     */
    private int activityCounter = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        mApplicationInstance = this;
        mActivityLifecycleCallbacksImpl = new ActivityLifecycleCallbacksImpl();
        // Registering here lets the counter see every activity that starts after the application
        // is created.
        registerActivityLifecycleCallbacks(mActivityLifecycleCallbacksImpl);
    }

    public static BaseApplication getInstance() {
        // If this runs before onCreate, a new instance with its own zero counter is returned.
        if (mApplicationInstance == null) {
            mApplicationInstance = new BaseApplication();
        }

        return mApplicationInstance;
    }

    /**
     * Counts the activities that are currently started.
     */
    public class ActivityLifecycleCallbacksImpl implements Application.ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {
            activityCounter++;
        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {
            activityCounter--;
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }
}
