// Stand-in for the verify server (the sign-in side, not rebuilt here): a small HTTP server on
// loopback that answers VerifyRequest from its own table of verified uids. Point
// VerifyRequest.serverUrl at getUrl().
package com.xiaomi.gamecenter.sdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class VerifyServer {
    private final Set<String> verifiedUids = ConcurrentHashMap.newKeySet();
    private final HttpServer server;

    public VerifyServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/verify", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = answer(query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(body);
                }
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/verify";
    }

    /**
     * What the real-name page does once the player has verified.
     */
    public void markVerified(String uid) {
        verifiedUids.add(uid);
    }

    public void stop() {
        server.stop(0);
    }

    private String answer(Map<String, String> query) {
        String uid = query.get("uid");
        String session = query.get("session");
        if (session == null || session.isEmpty()) {
            return "{\"errCode\":401,\"isVerified\":false}";
        }
        if (uid == null || !verifiedUids.contains(uid)) {
            return "{\"errCode\":404,\"isVerified\":false}";
        }
        return "{\"errCode\":200,\"isVerified\":true,\"configId\":1,\"extra\":\"uid " + uid + "\"}";
    }

    private static Map<String, String> query(String rawQuery) throws UnsupportedEncodingException {
        Map<String, String> values = new HashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return values;
    }
}
