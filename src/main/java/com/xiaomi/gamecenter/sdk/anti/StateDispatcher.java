/*
 * One method that passes a package's app state, plus its package state, to the next receiver.
 */
package com.xiaomi.gamecenter.sdk.anti;

import com.xiaomi.gamecenter.sdk.anti.appstate.state.PackageState;

/**
 * Hands an app state on.
 */
public interface StateDispatcher {
    void dispatch(String packageName, MiAntiState state, PackageState extra);
}
