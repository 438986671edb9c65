/*
 * Holds one static switch that sends the SDK to test servers; it is off by default.
 */
package com.xiaomi.gamecenter.sdk.log;

/**
 * Switches of the SDK's debug build; the game turns staging on to use the test servers.
 */
public class DebugConfig {
    public static boolean staging = false;

    public static boolean isStaging() {
        return staging;
    }
}
