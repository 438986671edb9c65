/*
 * Counts the time played as the total time spent between resume and pause calls, on a single
 * shared instance whose methods are synchronized.
 */
package com.xiaomi.gamecenter.sdk.anti;

import android.os.SystemClock;

/**
 * Counts the time played: the time the app spends resumed.
 */
public class AntiSession {
    private static final AntiSession instance = new AntiSession();

    /**
     * -1 means not resumed. elapsedRealtime keeps counting through deep sleep and is not affected
     * by changes to the wall clock.
     */
    private long resumedAt = -1;
    private long playedMillis;

    public static AntiSession getInstance() {
        return instance;
    }

    public synchronized void resume() {
        // A second resume without a pause in between keeps the first start time, so no time is
        // counted twice.
        if (resumedAt < 0) {
            resumedAt = SystemClock.elapsedRealtime();
        }
    }

    public synchronized void pause() {
        if (resumedAt >= 0) {
            // For example, a resume at 1000 ms and a pause at 4000 ms add 3000 ms. A pause without
            // a matching resume adds nothing.
            playedMillis += SystemClock.elapsedRealtime() - resumedAt;
            resumedAt = -1;
        }
    }

    public synchronized long getPlayedMillis() {
        // While resumed, the running stretch is added to the total without being closed.
        return resumedAt < 0 ? playedMillis : playedMillis + SystemClock.elapsedRealtime() - resumedAt;
    }
}
