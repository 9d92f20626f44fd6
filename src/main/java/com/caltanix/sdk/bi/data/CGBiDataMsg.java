/*
 * Static helpers for the SDK's single events. getBiAttributionData builds the shared attribute
 * object from CGBi's data version and app tag, the given time and name, the BI session id and the
 * user id. The other two methods filter for self-attribution against fixed allow-lists of event
 * names and parameter keys.
 */
package com.caltanix.sdk.bi.data;

import android.text.TextUtils;

import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.bi.CGSDKBiSession;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Builds the body of the SDK's own single events (short links, collection, self-attribution).
 */
public class CGBiDataMsg {

    /** Event names the self-attribution channel accepts. */
    private static final List<String> SELF_ATTRIBUTION_EVENT_NAMES = Arrays.asList(
            "game_start", "register", "login", "payment", "level_up", "tutorial_complete");

    /** Params the self-attribution channel passes on; others are dropped. */
    private static final List<String> SELF_ATTRIBUTION_PARAMS = Arrays.asList(
            "level", "amount", "currency", "product_id", "order_id");

    public static JSONObject getBiAttributionData(String eventName, long time) throws JSONException {
        JSONObject data = new JSONObject();
        String dataVersion = CGBi.getDataVersion();
        // Falls back to "2.0" when CGBi has no data version; a config giving "3.0" yields "3.0".
        data.put("data_version", TextUtils.isEmpty(dataVersion) ? "2.0" : dataVersion);
        data.put("app_id", CGBi.getAppTag());
        data.put("ts", time);
        data.put("event", eventName);
        String session = CGSDKBiSession.getSessionId();
        // A missing or empty session id, and likewise a missing user id below, is sent as the text
        // "unknown".
        data.put("session_id", TextUtils.isEmpty(session) ? "unknown" : session);
        data.put("user_id", TextUtils.isEmpty(CGBi.mUid) ? "unknown" : CGBi.mUid);
        return data;
    }

    public static boolean isAvailableSelfAttributionEventName(String eventName) {
        // An exact, case-sensitive match: "level_up" passes, "Level_Up" does not.
        return SELF_ATTRIBUTION_EVENT_NAMES.contains(eventName);
    }

    /**
     * Copies only the allow-listed keys, with their values unchanged: {"level":3,"score":10}
     * becomes {"level":3}.
     */
    public static JSONObject getAvailableParams(JSONObject params) throws JSONException {
        JSONObject available = new JSONObject();
        Iterator<String> keys = params.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (SELF_ATTRIBUTION_PARAMS.contains(key)) {
                available.put(key, params.get(key));
            }
        }
        return available;
    }
}
