package com.caltanix.sdk.utils.VerificationTool;

import android.app.Activity;
import android.net.Uri;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.internal.CGStringRequest;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.NetworkUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The integration check: a launch link "sdk_check_settings?server=<url>" starts it; from then on
 * logging stays on and SDK results are posted to the checking tool at that url.
 */
public class VerificationUtils implements Proguard {
    private static final String TAG = "VerificationUtils";
    private static volatile boolean checkStart;
    private static volatile String server;

    public static boolean isSdkVerifyCheckStart() {
        return checkStart;
    }

    public static void staticCheckStart(String datastr, Activity activity) {
        server = Uri.parse(datastr).getQueryParameter("server");
        checkStart = true;
        LogUtil.setLOG(true);
        checkOpenDebug();
    }

    /** Debug logging is on while the check runs. */
    public static void checkOpenDebug() {
        if (checkStart) {
            LogUtil.setIsDebug(true);
        }
    }

    public static void FunctionSendToPc(String type, String msg, int result) {
        sendToPc("function", type, msg, result);
    }

    public static void BiSendToPc(String type, String msg, int result) {
        sendToPc("bi", type, msg, result);
    }

    private static void sendToPc(String kind, String type, String msg, int result) {
        if (!checkStart || server == null) {
            return;
        }
        JSONObject body = new JSONObject();
        try {
            body.put("kind", kind).put("type", type).put("msg", msg).put("result", result);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkUtils.add(new CGStringRequest(server, body.toString(), new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.terminal(LogUtil.LogType.d, null, TAG, "send to pc failed: " + error);
            }
        }));
    }
}
