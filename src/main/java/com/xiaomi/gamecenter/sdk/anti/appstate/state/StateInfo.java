/*
 * Holds a state, as its MiAntiState int value, together with the package state to send with it
 * when the app next comes to the front.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate.state;

/**
 * A state to dispatch when the app next comes to the front, with its package state.
 */
public class StateInfo {
    private final int state;
    private final PackageState extra;

    public StateInfo(int state, PackageState extra) {
        this.state = state;
        this.extra = extra;
    }

    public int getState() {
        return state;
    }

    public PackageState getExtra() {
        return extra;
    }
}
