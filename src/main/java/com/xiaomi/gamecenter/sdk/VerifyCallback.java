/*
 * Receives the outcome of a real-name check: success or failure, and finish.
 */
package com.xiaomi.gamecenter.sdk;

/**
 * The game's callback for a real-name check.
 */
public interface VerifyCallback {
    void onSuccess();

    void onFailure();

    void onFinish();
}
