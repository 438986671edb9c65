/*
 * Reads the server's JSON answer once, in the constructor, into final fields that only getters
 * expose.
 */
package com.xiaomi.gamecenter.sdk.verify;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The verify server's answer; an answer without errCode is unreadable.
 */
public class VerifyResponse {
    private final int errCode;
    private final boolean verified;
    private final String bgUrl;
    private final int configId;
    private final String extra;

    public VerifyResponse(JSONObject json) throws JSONException {
        // getInt throws JSONException when errCode is missing or not numeric, so the whole answer
        // is rejected. The other keys fall back to false, an empty string or 0.
        this.errCode = json.getInt("errCode");
        this.verified = json.optBoolean("isVerified");
        this.bgUrl = json.optString("bgUrl");
        this.configId = json.optInt("configId");
        this.extra = json.optString("extra");
    }

    public int getErrCode() {
        return errCode;
    }

    public boolean isVerified() {
        return verified;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public int getConfigId() {
        return configId;
    }

    public String getExtra() {
        return extra;
    }
}
