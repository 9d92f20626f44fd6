/*
 * Stand-in for the Adjust SDK's tracking result (see Adjust): the server's answer.
 */
package com.adjust.sdk;

import org.json.JSONObject;

public class AdjustEventSuccess {
    /**
     * Only the server's answer here. The real class also has message, timestamp and adid.
     */
    public JSONObject jsonResponse;
}
