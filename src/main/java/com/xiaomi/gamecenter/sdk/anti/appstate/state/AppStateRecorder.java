/*
 * Uses a preferences file of its own for the app launch times from its parent class, and also
 * stores a flag saying whether each package is active.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate.state;

import android.content.Context;

/**
 * Records the app launches, in a file of their own, and which packages are active.
 */
public class AppStateRecorder extends PackageStateRecorder {
    public static final String PREFS_NAME = "mi_anti_app_state";

    public AppStateRecorder(Context context) {
        super(context, PREFS_NAME);
    }

    public void setActive(String packageName, boolean active) {
        // Stored under the package name plus ".active", next to the launch time. The write happens
        // even when recording is disabled, because only record checks that flag.
        preferences.edit().putBoolean(packageName + ".active", active).apply();
    }
}
