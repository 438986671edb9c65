/*
 * Connects the real-name check to the anti-addiction part through AppStateManager. The shared
 * state is whether AppStateManager has a dispatcher, meaning init has run, and which reporter the
 * game has set. Events meet the game's reporter only when one exists, and otherwise they are
 * dropped without notice.
 */
package com.xiaomi.gamecenter.sdk.anti;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.anti.appstate.AppStateManager;
import com.xiaomi.gamecenter.sdk.anti.model.LoginEvent;
import com.xiaomi.gamecenter.sdk.anti.model.VerifyInfo;
import com.xiaomi.gamecenter.sdk.anti.provider.Reporter;

/**
 * What the real-name check tells the anti-addiction part, through AppStateManager.
 */
public class AntiManager {

    private static boolean isInitialized() {
        // The dispatcher is set by AppStateManager.init, with the watcher.
        return AppStateManager.getInstance().getDispatcher() != null;
    }

    public static Context getCurrentContext() {
        // Gives null until AppStateManager has a dispatcher, even if an activity is already known.
        return isInitialized() ? AppStateManager.getInstance().getCurrentActivity() : null;
    }

    public static void reportLogin(LoginEvent event) {
        // With no reporter set, the event is dropped.
        Reporter reporter = AppStateManager.getInstance().getReporter();
        if (reporter != null) {
            reporter.reportLogin(event);
        }
    }

    public static void reportVerify(VerifyInfo info) {
        Reporter reporter = AppStateManager.getInstance().getReporter();
        if (reporter != null) {
            reporter.reportVerify(info);
        }
    }

    /**
     * The package is no longer pending, and its launch is recorded.
     */
    public static void onVerifyFinished(String packageName) {
        // Removing the package from the pending set always happens; recording the launch happens
        // only after init.
        AppStateManager.getInstance().removePendingPackage(packageName);
        if (isInitialized()) {
            AppStateManager.getInstance().onAppLaunched(packageName);
        }
    }
}
