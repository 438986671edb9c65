/*
 * One method that says whether state tracking should skip a given name.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate;

/**
 * Tells which names the state tracking leaves out.
 */
public interface PackageFilter {
    boolean isIgnored(String name);
}
