/*
 * Sends one GET request to serverUrl and returns the whole response body as a UTF-8 string. The
 * query carries the player's ids and the device's cid.
 */
package com.xiaomi.gamecenter.sdk.protocol;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.DeviceInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the verify server whether a player is verified; request() gives the answer's body.
 */
public class VerifyRequest {
    /**
     * The verify server's address: a setting that a run points at its server.
     */
    public static String serverUrl = "https://api.realname.example/realname/verify";

    private final Context context;
    private final String actionType;
    private final String appId;
    private final String uid;
    private final String sessionId;
    private final String openId;

    public VerifyRequest(Context context, String actionType, String appId, String uid, String sessionId, String openId) {
        this.context = context;
        this.actionType = actionType;
        this.appId = appId;
        this.uid = uid;
        this.sessionId = sessionId;
        this.openId = openId;
    }

    public String request() throws IOException {
        // Every value goes through encode, so a null becomes an empty parameter and reserved
        // characters are escaped; for example, an appId of "a b&c" is sent as "a+b%26c".
        String query = "actionType=" + encode(actionType) + "&appId=" + encode(appId) + "&uid=" + encode(uid)
                + "&session=" + encode(sessionId) + "&openId=" + encode(openId) + "&cid=" + encode(DeviceInfo.getCid(context));
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl + "?" + query).openConnection();
        // Both limits are ten seconds, so a silent server ends in an IOException instead of a
        // hang.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        // An error status makes getInputStream throw an IOException, which reaches the caller.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which stops the loop; chunks are appended
            // in order.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            return body.toString("UTF-8");
        } finally {
            // Runs on success and on failure, so the connection is always released.
            connection.disconnect();
        }
    }

    private static String encode(String value) throws IOException {
        return value == null ? "" : URLEncoder.encode(value, "UTF-8");
    }
}
