package com.xiaomi.gamecenter.sdk.anti.provider;

/**
 * Handed in by the game: where the anti-addiction events are reported.
 */
public interface Reporter {
}
