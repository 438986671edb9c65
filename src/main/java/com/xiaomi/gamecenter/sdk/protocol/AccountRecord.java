/*
 * Holds, per app id, the uid, open id and session saved by sign-in, in a static concurrent map
 * shared by the whole process. Saving again for the same app id replaces the earlier record.
 */
package com.xiaomi.gamecenter.sdk.protocol;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The account the sign-in saved for an app id.
 */
public class AccountRecord {
    private static final Map<String, AccountRecord> records = new ConcurrentHashMap<>();

    private final String uid;
    private final String openId;
    private final String session;

    public AccountRecord(String uid, String openId, String session) {
        this.uid = uid;
        this.openId = openId;
        this.session = session;
    }

    public static AccountRecord find(String appId) {
        // The null check is needed because ConcurrentHashMap.get throws on a null key; here a null
        // app id simply finds nothing.
        return appId == null ? null : records.get(appId);
    }

    public void save(String appId) {
        // The record is stored by reference, so find returns this same object, and a null app id
        // throws.
        records.put(appId, this);
    }

    public String getUid() {
        return uid;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSession() {
        return session;
    }
}
