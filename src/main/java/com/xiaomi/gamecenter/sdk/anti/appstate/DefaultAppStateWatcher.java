/*
 * Watches the app's own activities through application lifecycle callbacks. A count of started
 * activities decides when the app comes to the front or leaves it, and a weak reference keeps the
 * activity that was resumed last. Callbacks fire only after start has registered the watcher, and
 * only while a callback is set.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's own activities: the app comes to the front with its first started activity
 * and leaves it when the last one stops.
 */
public class DefaultAppStateWatcher implements AppStateWatcher, Application.ActivityLifecycleCallbacks {
    private final Context context;
    private final String packageName;
    private AppStateCallback callback;
    /**
     * The number of activities started and not yet stopped; a value above 0 means the app is in
     * front.
     */
    private int startedCount;
    /**
     * Held weakly so the watcher never keeps a finished activity in memory.
     */
    private WeakReference<Activity> resumedActivity;

    public DefaultAppStateWatcher(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    @Override
    public void setCallback(AppStateCallback callback) {
        this.callback = callback;
    }

    @Override
    public boolean start() {
        // Returns false, and registers nothing, when the application context is not an Application
        // instance.
        if (!(context.getApplicationContext() instanceof Application)) {
            return false;
        }
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
        return true;
    }

    @Override
    public void stop() {
        if (context.getApplicationContext() instanceof Application) {
            ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public String getCurrentPackage() {
        // Gives the app's package while any activity is started, and null otherwise.
        return startedCount > 0 ? packageName : null;
    }

    @Override
    public Activity getCurrentActivity() {
        return resumedActivity == null ? null : resumedActivity.get();
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the first start, from 0 to 1, reports the app coming forward, passing the package
        // as the second argument. For example, starting a second activity while one is already
        // started reports nothing.
        if (startedCount++ == 0 && callback != null) {
            callback.onStateChanged(null, packageName);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // Only the last stop, from 1 to 0, reports the app leaving the front, passing the package
        // as the first argument.
        if (--startedCount == 0 && callback != null) {
            callback.onStateChanged(packageName, null);
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Clears the reference only when the paused activity is the one held, so a pause of some
        // other activity never drops the current one.
        if (getCurrentActivity() == activity) {
            resumedActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
