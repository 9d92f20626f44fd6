/*
 * Receives the outcome of a short-link request: either the server's JSON or an error.
 */
package request;

import com.caltanix.sdk.CGError;

import org.json.JSONObject;

public interface ShortLinkRequestListener {
    void onSuccess(JSONObject result);

    void onFail(CGError error);
}
