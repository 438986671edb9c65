/*
 * Records package names and can be turned on and off.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate.state;

/**
 * Records the packages seen, while enabled.
 */
public interface StateRecorder {
    void record(String packageName);

    void setEnabled(boolean enabled);
}
