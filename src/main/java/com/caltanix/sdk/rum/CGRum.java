/*
 * Singleton that, once initialize has set an endpoint, POSTs each trace through NetworkUtils as
 * one JSON body with its name, type name, game id, SDK version and data. The answer itself is
 * ignored.
 */
package com.caltanix.sdk.rum;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.internal.CGStringRequest;
import com.caltanix.sdk.rumproxy.CGRumImpl;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-user monitoring: posts each trace to the log endpoint named by the config's "endpoint".
 * Traces before initialize are dropped.
 */
public class CGRum implements CGRumImpl {
    private static final String TAG = "CGRum";
    private static final CGRum INSTANCE = new CGRum();
    /**
     * Volatile so an endpoint set on one thread is seen by traces on others; while it is null,
     * every trace is dropped.
     */
    private volatile String endpoint;

    public static CGRum getInstance() {
        return INSTANCE;
    }

    public void initialize(JSONObject config) {
        // Null when the config has no endpoint key, so a later initialize without one turns
        // tracing off again.
        endpoint = config.optString("endpoint", null);
    }

    @Override
    public void trace(String name, JSONObject data, RumType type) {
        // Read once so the check and the request use the same endpoint.
        String url = endpoint;
        if (url == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("name", name);
            body.put("type", type.name());
            body.put("game_id", ActivityProvider.getGameId());
            body.put("sdk_version", ActivityProvider.getSdkVersion());
            // org.json drops a key put with null, so a null data leaves data out of the body.
            body.put("data", data);
        } catch (JSONException e) {
            // A failed put is only printed; the trace still goes out with the fields added so far.
            e.printStackTrace();
        }
        // Failures only print (a plain log line), so a failed trace never traces again.
        NetworkUtils.add(new CGStringRequest(url, body.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.terminal(LogUtil.LogType.d, null, TAG, "rum trace failed: " + error);
            }
        }));
    }
}
