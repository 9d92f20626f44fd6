/*
 * Sends Volley requests through NetworkUtils to a local BackendServer, then checks what the server
 * received and what reached the listeners. Each request's success and error listeners write into
 * the shared atomic references. send polls those references while draining the main looper,
 * because Volley delivers responses on the main thread.
 */
package com.caltanix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.internal.CGJsonRequest;
import com.caltanix.sdk.internal.CGStringRequest;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class NetworkUtilsTest {
    private BackendServer server;
    private final AtomicReference<Object> answer = new AtomicReference<>();
    private final AtomicReference<VolleyError> error = new AtomicReference<>();

    @Before
    public void start() throws Exception {
        server = new BackendServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private Object send(Request<?> request) throws InterruptedException {
        NetworkUtils.add(request);
        // Polls at most 1000 times, 10 ms apart, about ten seconds in all, and stops once either
        // reference is set. It returns null on an error or a timeout.
        for (int i = 0; i < 1000 && answer.get() == null && error.get() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return answer.get();
    }

    private CGJsonRequest json(int method, Map<String, String> params) {
        // Both listeners are method references on the shared references. The server counts
        // requests to /log.
        return new CGJsonRequest(method, server.url("/log"), params, answer::set, error::set);
    }

    @Test
    public void jsonRequestsSendParamsHeadersAndAuthAndGetTheAnswer() throws Exception {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("cg-seid", "seid1");
        // Headers set on ActivityProvider go out with the requests; cg-seid is checked for both
        // GET and POST.
        ActivityProvider.setHeaders(headers);
        Map<String, String> params = new HashMap<>();
        params.put("game_id", "g 1");

        // For GET the params go into the query string, with the space encoded as %20. For POST
        // they form a form body, where the space is encoded as +.
        CGJsonRequest get = json(Request.Method.GET, params);
        // setAuth sends its value as the authorization header, unchanged.
        get.setAuth("FP g:sig");
        JSONObject got = (JSONObject) send(get);
        BackendServer.Received received = server.requests("/log").get(0);
        assertEquals("GET", received.method);
        assertEquals("game_id=g%201", received.query);
        assertEquals("seid1", received.headers.get("cg-seid"));
        assertEquals("FP g:sig", received.headers.get("authorization"));
        // The server answers with a running count, so 1, 2 and 3 confirm one request per send.
        assertEquals(1, got.getInt("count"));

        // The answer is cleared before each further send; otherwise send would return the previous
        // answer at once.
        answer.set(null);
        got = (JSONObject) send(json(Request.Method.POST, params));
        received = server.requests("/log").get(1);
        assertTrue(received.body.startsWith("game_id=g+1"));
        assertEquals("seid1", received.headers.get("cg-seid"));
        assertEquals(2, got.getInt("count"));

        answer.set(null);
        // CGStringRequest posts its string as the raw body and hands back the response text
        // without parsing it.
        String text = (String) send(new CGStringRequest(server.url("/log"), "{\"e\":1}", answer::set, error::set));
        assertEquals("{\"e\":1}", server.requests("/log").get(2).body);
        assertEquals("{\"status\":1,\"count\":3}", text);
    }

    @Test
    public void refusedConnectionReachesTheErrorListener() throws Exception {
        // Stopping the server first leaves nothing listening, so Volley reports a
        // NoConnectionError.
        server.stop();
        send(json(Request.Method.POST, new HashMap<>()));
        assertNotNull(error.get());
        assertTrue(error.get() instanceof NoConnectionError);
    }
}
