package com.caltanix.sdk.bi;

import java.util.UUID;

/**
 * The BI session id: made at login, on start and by startGameServer, cleared on stop and logout.
 */
public class CGSDKBiSession {

    /**
     * Volatile, so a new id is seen at once on every thread. There is no lock: concurrent creates
     * leave the last one written.
     */
    private static volatile String sessionId;

    public static String getSessionId() {
        return sessionId;
    }

    /**
     * The new id is the given prefix followed by a random UUID's hex digits.
     */
    public static void createSessionId(String prefix) {
        // The prefix "s_" gives "s_" followed by 32 hex digits; a null prefix gives the digits
        // alone.
        sessionId = (prefix == null ? "" : prefix) + UUID.randomUUID().toString().replace("-", "");
    }

    public static void clearSessionId() {
        sessionId = null;
    }
}
