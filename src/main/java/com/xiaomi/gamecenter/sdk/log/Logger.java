/*
 * Wraps android.util.Log. Methods that take a tag use the caller's tag, while debug and warn use
 * the fixed "MiGameSDK" tag. stackTraceOf turns a throwable's stack trace into a string for
 * logging.
 */
package com.xiaomi.gamecenter.sdk.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * The SDK's log, on android.util.Log.
 */
public class Logger {
    private static final String TAG = "MiGameSDK";

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void verbose(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static String stackTraceOf(Throwable throwable) {
        StringWriter writer = new StringWriter();
        // The full trace, including any causes, is printed into an in-memory writer rather than to
        // standard error.
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
