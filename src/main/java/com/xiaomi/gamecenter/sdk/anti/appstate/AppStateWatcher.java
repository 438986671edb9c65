/*
 * Tracks what is in front and reports each change to the callback it was given. start reports
 * whether tracking could begin, and stop ends it.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate;

import android.app.Activity;

/**
 * Follows what is in front and tells its callback of each change.
 */
public interface AppStateWatcher {
    void setCallback(AppStateCallback callback);

    boolean start();

    void stop();

    String getCurrentPackage();

    Activity getCurrentActivity();
}
