/*
 * Pairs a package name with a count of the notices waiting for it; the count starts at 0 until it
 * is set.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate.state;

/**
 * A package with a count of the notices that wait for it.
 */
public class PackageState {
    private final String packageName;
    private int count;

    public PackageState(String packageName) {
        this.packageName = packageName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
