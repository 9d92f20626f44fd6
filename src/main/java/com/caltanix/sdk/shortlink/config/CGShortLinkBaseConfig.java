package com.caltanix.sdk.shortlink.config;

import android.text.TextUtils;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.shortlink.CGBuildShortLinkType;
import com.google.gson.JsonObject;

/**
 * What the game asks a short link for: the build endpoint and the link's parameters, sent as they
 * are (cg_type and payload are required).
 */
public class CGShortLinkBaseConfig implements Proguard {
    private static final String[] REQUIRED_PARAMS = {"cg_type", "payload"};

    /**
     * This field is public: addParam("cg_type", ...) replaces the value set from the type.
     */
    public JsonObject mJsonObject = new JsonObject();
    private final String requestUrl;

    public CGShortLinkBaseConfig(CGBuildShortLinkType type, String requestUrl) {
        this.requestUrl = requestUrl;
        mJsonObject.addProperty("cg_type", type.getCgType());
    }

    public CGShortLinkBaseConfig addParam(String key, String value) {
        mJsonObject.addProperty(key, value);
        return this;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /**
     * Appends the name of each missing parameter (the request url included) to missingParams.
     */
    public boolean isAvailable(StringBuilder missingParams) {
        if (TextUtils.isEmpty(requestUrl)) {
            missingParams.append("request_url,");
        }
        for (String key : REQUIRED_PARAMS) {
            // A null value counts as missing. A JSON object or array here makes getAsString throw.
            if (!mJsonObject.has(key) || mJsonObject.get(key).isJsonNull() || TextUtils.isEmpty(mJsonObject.get(key).getAsString())) {
                missingParams.append(key).append(",");
            }
        }
        // missingParams must start empty, or the result is false. With no url and no payload it
        // ends as "request_url,payload,".
        return missingParams.length() == 0;
    }
}
