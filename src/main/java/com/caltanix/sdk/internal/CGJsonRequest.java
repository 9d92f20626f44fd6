/*
 * Volley request whose answer is decoded in the charset named by its Content-Type, or UTF-8 if
 * none is named, then parsed into a JSONObject for the listener. An unknown charset or invalid
 * JSON goes to the error listener as a ParseError instead. The two shorter constructors both POST,
 * and one of them sets its own timeout.
 */
package com.caltanix.sdk.internal;

import android.net.Uri;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.caltanix.sdk.ActivityProvider;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request answered with a JSON object. GET sends the params in the query, POST as a form body;
 * every request sends ActivityProvider's headers and, once set, the Authorization header.
 */
public class CGJsonRequest extends Request<JSONObject> {
    private final Map<String, String> params;
    private final Response.Listener<JSONObject> listener;
    /**
     * Null until setAuth is called; it is read each time Volley builds the headers.
     */
    private String auth;

    public CGJsonRequest(int method, String url, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        // A GET takes its params as a query string here, before the url reaches Request.
        super(method, method == Method.GET ? withQuery(url, params) : url, errorListener);
        this.params = params;
        this.listener = listener;
        // Volley keys its cache and in-flight requests by url only: a POST must not take or wait
        // for another POST's answer.
        setShouldCache(method == Method.GET);
    }

    public CGJsonRequest(String url, int timeoutMs, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, params, listener, errorListener);
        // Only the per-attempt timeout changes; Volley's default retry count and backoff
        // multiplier stay.
        setRetryPolicy(new DefaultRetryPolicy(timeoutMs, DefaultRetryPolicy.DEFAULT_MAX_RETRIES,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }

    public CGJsonRequest(String url, Map<String, String> params,
                         Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        this(Method.POST, url, params, listener, errorListener);
    }

    /**
     * Returns url untouched for null or empty params. Otherwise it appends each entry, encoded,
     * after any query already present, in the map's iteration order, e.g. base?a=1 with {b: "x y"}
     * gives base?a=1&b=x%20y.
     */
    private static String withQuery(String url, Map<String, String> params) {
        if (params == null || params.isEmpty()) {
            return url;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }

    public void setAuth(String auth) {
        this.auth = auth;
    }

    @Override
    public Map<String, String> getHeaders() {
        // A new map each call, so adding Authorization leaves ActivityProvider's headers
        // unchanged.
        Map<String, String> headers = new HashMap<>(ActivityProvider.getHeaders());
        if (auth != null) {
            headers.put("Authorization", auth);
        }
        return headers;
    }

    @Override
    protected Map<String, String> getParams() {
        // Volley form-encodes this map into a POST body; it is the caller's own map, not a copy.
        return params;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(new JSONObject(json), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException | JSONException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }
}
