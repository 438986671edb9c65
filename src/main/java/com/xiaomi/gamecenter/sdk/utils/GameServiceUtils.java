/*
 * Keeps the fuid that the game service reports in a static field; setFuid overwrites it, and
 * getFuid never returns null.
 */
package com.xiaomi.gamecenter.sdk.utils;

/**
 * What the game service reported.
 */
public class GameServiceUtils {
    private static String fuid;

    public static void setFuid(String fuid) {
        GameServiceUtils.fuid = fuid;
    }

    /**
     * The fuid the game service reported, empty when it gave none.
     */
    public static String getFuid() {
        return fuid == null ? "" : fuid;
    }
}
