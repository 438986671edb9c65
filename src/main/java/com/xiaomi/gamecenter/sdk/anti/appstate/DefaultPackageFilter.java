/*
 * Filters package names down to the app's own package: every other name is ignored.
 */
package com.xiaomi.gamecenter.sdk.anti.appstate;

import android.content.Context;
import android.text.TextUtils;

/**
 * Ignores every name but the app's own package.
 */
public class DefaultPackageFilter implements PackageFilter {
    private final String packageName;

    public DefaultPackageFilter(Context context) {
        this.packageName = context.getPackageName();
    }

    @Override
    public boolean isIgnored(String name) {
        // TextUtils.equals accepts nulls, so a null name is ignored unless the app's package name
        // is null as well.
        return !TextUtils.equals(packageName, name);
    }
}
