/*
 * Looks up resource ids by name at runtime in the context's own package; getIdentifier returns 0
 * when no resource of that name and type exists.
 */
package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;

/**
 * Resource ids by name, in the app's package.
 */
public class ResourceUtils {

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static int getViewId(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }
}
