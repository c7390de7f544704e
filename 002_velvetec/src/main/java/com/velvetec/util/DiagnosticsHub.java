package com.velvetec.util;

import java.util.UUID;

/**
 * The diagnostics session: reset at the start of each licensed locate, its id sent with location
 * lookups. createToken makes the random tokens (session ids, the indoor device token).
 */
public class DiagnosticsHub {
    private static final DiagnosticsHub instance = new DiagnosticsHub();
    private static volatile String sessionId = createToken();

    public static DiagnosticsHub getInstance() {
        return instance;
    }

    public void reset() {
        sessionId = createToken();
    }

    public static String createToken() {
        return UUID.randomUUID().toString();
    }

    public static String getSessionId() {
        return sessionId;
    }
}
