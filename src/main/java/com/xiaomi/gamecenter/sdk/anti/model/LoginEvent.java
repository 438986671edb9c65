/*
 * Holds one login for reporting. All fields are fixed at construction, and they are read only
 * through toString.
 */
package com.xiaomi.gamecenter.sdk.anti.model;

/**
 * A login as reported to the game: notFound when the verify server did not know the player.
 */
public class LoginEvent {
    private final String appId;
    private final String packageName;
    private final boolean notFound;
    private final boolean visitorMode;

    public LoginEvent(String appId, String packageName, boolean notFound, boolean visitorMode) {
        this.appId = appId;
        this.packageName = packageName;
        this.notFound = notFound;
        this.visitorMode = visitorMode;
    }

    @Override
    public String toString() {
        // The output lists all four fields and is meant for logs.
        return "LoginEvent{appId=" + appId + ", packageName=" + packageName + ", notFound=" + notFound
                + ", visitorMode=" + visitorMode + "}";
    }
}
