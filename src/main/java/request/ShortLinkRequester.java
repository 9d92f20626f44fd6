/*
 * Wraps a single Volley CGJsonRequest around the url and params, queues it through NetworkUtils,
 * and hands the listener one of its two callbacks.
 */
package request;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.internal.CGJsonRequest;
import com.caltanix.sdk.utils.NetworkUtils;

import java.util.Map;

import org.json.JSONObject;

/**
 * Posts a short-link look-up; the server's answer goes to onSuccess, a failed request to onFail.
 */
public class ShortLinkRequester {

    public static void request(String url, Map<String, String> params, final ShortLinkRequestListener listener) {
        // Volley delivers these callbacks on the main thread by default.
        NetworkUtils.add(new CGJsonRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                listener.onSuccess(response);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Every failure, whatever its cause, becomes FailedToConnectToAccountServer with
                // Volley's message as its extra; that message can be null.
                CGError err = CGError.FailedToConnectToAccountServer;
                err.setExtra(error.getLocalizedMessage());
                listener.onFail(err);
            }
        }));
    }
}
