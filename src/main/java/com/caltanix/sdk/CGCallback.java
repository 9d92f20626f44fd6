/*
 * Receives a request's result: a JSON object on success, or a CGError.
 */
package com.caltanix.sdk;

import com.caltanix.sdk.proguardkeep.Proguard;

import org.json.JSONObject;

public interface CGCallback extends Proguard {
    void onSuccess(JSONObject result);

    void onError(CGError error);
}
