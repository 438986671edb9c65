/*
 * One method called on a change of what is in front; one of its two arguments tells which way the
 * change went.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate;

/**
 * Told when a package leaves the front (packageName) or something comes to it (activityName).
 */
public interface AppStateCallback {
    void onStateChanged(String packageName, String activityName);
}
