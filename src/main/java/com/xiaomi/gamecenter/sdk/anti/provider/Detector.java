package com.xiaomi.gamecenter.sdk.anti.provider;

/**
 * Handed in by the game through AppStateManager.setDetector.
 */
public interface Detector {
}
