/*
 * Holds the outcome of one real-name check for reporting. The ids are fixed at construction, while
 * the verified flag and the extra text are set later.
 */
package com.xiaomi.gamecenter.sdk.anti.model;

/**
 * A real-name check's outcome as reported to the game.
 */
public class VerifyInfo {
    private final String uid;
    private final String openId;
    private final String sessionId;
    private String extra;
    /**
     * False until setVerified is called; extra stays null until setExtra is called.
     */
    private boolean verified;

    public VerifyInfo(String uid, String openId, String sessionId) {
        this.uid = uid;
        this.openId = openId;
        this.sessionId = sessionId;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isVerified() {
        return verified;
    }

    @Override
    public String toString() {
        // The session id is kept out of the string, so logging this object does not show it.
        return "VerifyInfo{uid=" + uid + ", openId=" + openId + ", verified=" + verified + ", extra=" + extra + "}";
    }
}
