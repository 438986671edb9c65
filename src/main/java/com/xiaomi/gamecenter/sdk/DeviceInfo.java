/*
 * Supplies the device details sent to servers: a user-agent string built from build constants, and
 * the device's ANDROID_ID read from secure settings.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

/**
 * What the SDK tells servers of the device.
 */
public class DeviceInfo {
    /**
     * Built once when the class loads, with the parts joined by underscores; for example,
     * manufacturer M, model X and release R give "M_X_R".
     */
    public static String ua = Build.MANUFACTURER + "_" + Build.MODEL + "_" + Build.VERSION.RELEASE;

    public static String getCid(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
