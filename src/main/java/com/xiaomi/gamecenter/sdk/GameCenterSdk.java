/*
 * Keeps, as a single eager instance, the context and app info the game passes to init. Both stay
 * null until init is called, and another init call replaces them.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.entry.AppInfo;

/**
 * The game-centre SDK as the game initialises it: its context and app info.
 */
public class GameCenterSdk {
    private static final GameCenterSdk instance = new GameCenterSdk();
    private static Context context;
    private AppInfo appInfo;

    public static GameCenterSdk getInstance() {
        return instance;
    }

    public static Context getContext() {
        return context;
    }

    public void init(Context context, AppInfo appInfo) {
        // Only the application context is kept, so the activity passed in is not held by this
        // static field.
        GameCenterSdk.context = context.getApplicationContext();
        this.appInfo = appInfo;
    }

    public AppInfo getAppInfo() {
        return appInfo;
    }
}
