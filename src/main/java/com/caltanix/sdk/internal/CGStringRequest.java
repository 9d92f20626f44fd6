/*
 * Volley POST of a caller-built JSON string, sent as UTF-8. The answer is decoded in the charset
 * of its Content-Type, or UTF-8 if none is named, and handed on unparsed.
 */
package com.caltanix.sdk.internal;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

/**
 * POSTs a text body (JSON) and hands the answer on as text.
 */
public class CGStringRequest extends Request<String> {
    private final String body;
    private final Response.Listener<String> listener;

    public CGStringRequest(String url, String body, Response.Listener<String> listener,
                           Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.body = body;
        this.listener = listener;
        // No caching: Volley keys its cache by url, and two posts to one url must not share an
        // answer.
        setShouldCache(false);
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // A null body sends no body.
        return body == null ? null : body.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        try {
            String text = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
            return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            // Only an unsupported charset name fails; any decodable answer, even an empty one, is
            // a success.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
