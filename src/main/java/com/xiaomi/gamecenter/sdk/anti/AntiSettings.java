/*
 * Holds one static switch for the anti-addiction checks, which is on by default.
 */
package com.xiaomi.gamecenter.sdk.anti;

/**
 * Switches of the anti-addiction checks.
 */
public class AntiSettings {
    public static boolean antiEnabled = true;
}
