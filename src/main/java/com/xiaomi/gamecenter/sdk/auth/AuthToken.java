/*
 * Holds one token per app id in a static concurrent map shared by the whole process. Saving again
 * for the same app id replaces the earlier token.
 */
package com.xiaomi.gamecenter.sdk.auth;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The token the sign-in saved for an app id.
 */
public class AuthToken {
    private static final Map<String, AuthToken> tokens = new ConcurrentHashMap<>();

    private final String token;

    public AuthToken(String token) {
        this.token = token;
    }

    public static AuthToken load(String appId) {
        // ConcurrentHashMap rejects null keys, so a null app id is answered with null here instead
        // of reaching the map.
        return appId == null ? null : tokens.get(appId);
    }

    public void save(String appId) {
        // A null app id throws here, since the map does not accept null keys.
        tokens.put(appId, this);
    }

    public String getToken() {
        return token;
    }
}
