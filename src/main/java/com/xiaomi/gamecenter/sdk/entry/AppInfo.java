/*
 * Holds the game's app id, which never changes, and a login account that stays null until it is
 * set.
 */
package com.xiaomi.gamecenter.sdk.entry;

/**
 * The game's app id and, once the player has signed in, the login account.
 */
public class AppInfo {
    private final String appId;
    private LoginAccount loginAccount;

    public AppInfo(String appId) {
        this.appId = appId;
    }

    public String getAppId() {
        return appId;
    }

    public LoginAccount getLoginAccount() {
        return loginAccount;
    }

    public void setLoginAccount(LoginAccount loginAccount) {
        this.loginAccount = loginAccount;
    }
}
