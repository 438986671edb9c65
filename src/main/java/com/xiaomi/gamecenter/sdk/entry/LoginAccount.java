/*
 * Holds the open id and session that sign-in gave; neither can change after construction.
 */
package com.xiaomi.gamecenter.sdk.entry;

/**
 * The account the sign-in gave.
 */
public class LoginAccount {
    private final String openId;
    private final String session;

    public LoginAccount(String openId, String session) {
        this.openId = openId;
        this.session = session;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSession() {
        return session;
    }
}
