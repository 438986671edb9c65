/*
 * Stores the last time each package was seen, in a SharedPreferences file named by the
 * constructor. Disabling it stops new records but keeps the ones already stored.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate.state;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Records each package with the time it was seen in its own SharedPreferences file; nothing while
 * disabled.
 */
public class PackageStateRecorder implements StateRecorder {
    public static final String PREFS_NAME = "mi_anti_package_state";

    /**
     * Protected so subclasses can write their own keys to the same file.
     */
    protected final SharedPreferences preferences;
    /**
     * Volatile so a change made on one thread is seen by record on any other thread.
     */
    private volatile boolean enabled = true;

    public PackageStateRecorder(Context context) {
        this(context, PREFS_NAME);
    }

    /**
     * Lets a subclass choose a different file; the public constructor uses PREFS_NAME.
     */
    protected PackageStateRecorder(Context context, String prefsName) {
        this.preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public void record(String packageName) {
        if (enabled) {
            // Each record replaces the previous time for that package. apply updates memory at
            // once and writes to disk in the background.
            preferences.edit().putLong(packageName, System.currentTimeMillis()).apply();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
