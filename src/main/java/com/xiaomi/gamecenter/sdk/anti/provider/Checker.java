/*
 * Provided by the game: one method says whether the player must verify, the other whether they
 * already have.
 */
package com.xiaomi.gamecenter.sdk.anti.provider;

/**
 * Handed in by the game: whether the player must be verified, and is.
 */
public interface Checker {
    boolean isVerificationRequired();

    boolean isVerified();
}
