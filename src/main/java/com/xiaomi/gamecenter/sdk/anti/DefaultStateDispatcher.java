/*
 * Logs every state it is given and then forwards it to the listener from the game's Config. When
 * there is no config or no listener, the state is only logged.
 */
package com.xiaomi.gamecenter.sdk.anti;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.anti.appstate.state.PackageState;
import com.xiaomi.gamecenter.sdk.log.Logger;

/**
 * Logs each state and hands it to the listener the game set in its Config.
 */
public class DefaultStateDispatcher implements StateDispatcher {
    private final Config config;

    /**
     * What the game gives at init.
     */
    public static class Config {
        /**
         * Left null if the game sets none, and then dispatch only logs.
         */
        public StateDispatcher listener;
    }

    public DefaultStateDispatcher(Context context, Config config) {
        this.config = config;
    }

    @Override
    public void dispatch(String packageName, MiAntiState state, PackageState extra) {
        Logger.log("MiAntiSDK", "dispatch " + state + " of " + packageName);
        if (config != null && config.listener != null) {
            config.listener.dispatch(packageName, state, extra);
        }
    }
}
