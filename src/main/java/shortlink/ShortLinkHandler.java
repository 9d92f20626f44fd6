/*
 * Turns incoming deep links into payloads for per-type PayloadHandler callbacks, and builds short
 * links on request. parseLaunchIntent, or parseDelayDeeplink for a uri handed in later, reads the
 * link and routes it by its cg_type query parameter. It records the link's code and uri in maps
 * keyed by CGBuildShortLinkType. The payload then comes from the uri itself, from a cache, or from
 * a network request to the URL that registerHandler stored for that type, so links and handler
 * registration can arrive in either order. Install and login attribution is reported reflectively
 * with sender id and token, which are also kept in local storage while no user is logged in.
 */
package shortlink;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.internal.CGJsonRequest;
import com.caltanix.sdk.shortlink.CGBuildShortLinkType;
import com.caltanix.sdk.shortlink.config.CGShortLinkBaseConfig;
import com.caltanix.sdk.utils.EncryptionUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.NetworkUtils;
import com.caltanix.sdk.utils.ReflectionUtils;
import com.google.gson.JsonObject;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import request.ShortLinkRequestListener;
import request.ShortLinkRequester;
import callback.PayloadHandler;
import callback.ShortLinkCallback;
import config.ShortLinkParams;
import presenter.PayloadDispatcher;

/**
 * Each CGBuildShortLinkType has at most one entry per map, so a newer link, registration or
 * response for a type replaces the older one in every map it touches.
 */
public class ShortLinkHandler {

    /**
     * Handler per link type, filled only by registerHandler; a null handler may be stored, and the
     * deliver methods treat it as absent and only log. VipMall results go to the handler
     * registered for the Adjust type.
     */
    public HashMap<CGBuildShortLinkType,PayloadHandler> payloadHandlers = new HashMap<>(4);
    /**
     * Last resolved payload per type; every put shown checks for emptiness first, so an empty
     * string is never cached. Entries are removed when a new Facebook or Adjust link arrives or
     * the server returns no payload.
     */
    public ConcurrentHashMap<CGBuildShortLinkType,String> payloads = new ConcurrentHashMap<>(4);
    /**
     * Request URL per type, copied from ShortLinkParams in registerHandler; only a non-empty URL
     * is stored, so registering with an empty one keeps the previous value.
     */
    public ConcurrentHashMap<CGBuildShortLinkType,String> requestUrls = new ConcurrentHashMap<>(4);
    /**
     * Link code per type: the Facebook code from the path or query once it passes isValidCode, and
     * the Adjust code from the query, stored as empty when absent. Firebase codes are not kept
     * here.
     */
    public ConcurrentHashMap<CGBuildShortLinkType,String> codes = new ConcurrentHashMap<>(4);
    /**
     * Only the Adjust uri is stored here, so its payload query parameter can serve as a fallback
     * when there is no code or the payload request fails.
     */
    public ConcurrentHashMap<CGBuildShortLinkType,Uri> uris = new ConcurrentHashMap<>(4);

    /**
     * Returns empty for null or empty input and whenever URLDecoder throws, for example on a
     * malformed escape such as a lone '%', so callers never receive null.
     */
    public static String urlDecode(String value){
        try {
            return TextUtils.isEmpty(value) ? "" : URLDecoder.decode(value, "UTF-8");
        }catch(Exception e){
            return "";
        }
    }

    /**
     * Fetches base analytics data reflectively and returns null when the call throws or yields
     * null; callers then leave out the bi_data parameter. A non-String result fails the cast and
     * also ends in the catch.
     */
    public static String getBiBaseData(String param){
        String biData = null;
        try {
            biData = (String)ReflectionUtils.invokeInstanceMethod("com.caltanix.sdk.bi.CGBi","getBiBaseDataProperties",new Class[]{String.class},new Object[]{param});
        }catch (Exception e){
            e.printStackTrace();
        }
        return biData;
    }

    /**
     * Returns the named query parameter after a further pass through urlDecode; a null uri, an
     * empty key, a missing or empty parameter or an undecodable value all give empty, never null.
     */
    public static String getDecodedParam(Uri uri, String key){
        if (uri == null || key==null || key.isEmpty())
            return "";
        String param = uri.getQueryParameter(key);
        if (TextUtils.isEmpty(param)) {
            return "";
        }

        return urlDecode(param);
    }

    /**
     * Copies each member as its getAsString form, so a number 3 becomes "3"; this turns the
     * config's JSON body into request parameters. Returns null for null input.
     */
    public Map<String,String> toStringMap(JsonObject jo){
        if(jo  == null){
            return null;
        }

        HashMap<String,String> rs = new HashMap<>(jo.size());
        for(String key : jo.keySet() ){
            rs.put(key,jo.get(key).getAsString());
        }
        return rs ;
    }

    /**
     * Processes an Adjust-type link. A VipMall login link, identified by its action parameter,
     * skips attribution and is resolved through deliverVipMallPayload; any other link is
     * attributed, then its code and uri are stored and deliverAdjustPayload resolves the payload.
     * Exceptions are logged, not thrown.
     */
    public final void handleAdjustLink(Uri uri,Intent intent){
        if(uri==null){
            return;
        }

        try {
            // Attribution, meaning the open-url notice and the install report, runs only for links
            // that are not VipMall logins.
            if (!isVipMallLogin(uri)) {
                notifyAdjustOpenUrl(uri);
                handleInstalledFromLink(uri);
            }

            String adjustUrlString = uri.toString();
            if (!TextUtils.isEmpty(adjustUrlString)) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("adjust_deeplink")
                        .logs(String.format("url is %s", adjustUrlString))
                        .build());
                // Read before the intent data is cleared; a missing code is later treated as
                // empty.
                String code = uri.getQueryParameter("code");
                if(null != intent) {
                    // Once the data is cleared, a later parseLaunchIntent on the same launch
                    // intent no longer finds this link through getData.
                    intent.setData(null);
                }
                // Checked again because the earlier check only gated attribution; VipMall links
                // never touch the Adjust code, uri or payload maps.
                if (isVipMallLogin(uri)) {
                    deliverVipMallPayload(code, uri);
                } else {
                    // A null code is stored as empty, which sends deliverAdjustPayload to the uri
                    // fallback instead of a request.
                    codes.put(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust, TextUtils.isEmpty(code) ? "" : code);
                    this.uris.put(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust, uri);
                    // Drops the payload of any earlier Adjust link so that registerHandler and
                    // deliverCachedPayload cannot hand it out while this link resolves.
                    payloads.remove(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust);
                    deliverAdjustPayload();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("ParseFbPayload")
                    .eTag("error")
                    .logs("get image short link error: " + e.getMessage())
                    .build());
        }
    }

    /**
     * Turns the build response into a callback: status 1 passes data.shortlink with no error, and
     * any other status passes an error with an empty link. A missing data or shortlink field
     * throws JSONException and ends as a parse error carrying the exception message.
     */
    public void onShortLinkResponse(JSONObject response, Map<String,String> params,ShortLinkCallback callback ){
        try {
            // getInt throws when status is absent or not numeric, so such a response also takes
            // the JSONException path.
            int status = response.getInt("status");
            if (1 == status) {
                LogUtil.terminal(LogUtil.LogType.d, null, LogTags.TAG
                        , "json request callback response = " + response.toString());

                JSONObject data = response.getJSONObject("data");
                String shortLink = data.getString("shortlink");
                callback.onResult(null,shortLink);
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("requestBuildShortLink")
                        .eTag("onSuccess")
                        .eventParams(params.toString())
                        .logs("requestBuildShortLink success:" + shortLink)
                        .build());
            } else {
                // status 9 means the ip is locked
                callback.onResult(status == 9 ? CGError.IpStateLocked:CGError.fromCode(status),"");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            CGError err = CGError.FailedToParseAccountResponse;
            err.setExtra(e.getLocalizedMessage());
            callback.onResult(err,"");
        }
    }

    /**
     * Processes a Facebook-type link; parseLaunchIntent sends every cg_type other than adjust and
     * firebase here, including none. Only a code made of lowercase letters is kept. The cached
     * payload is then dropped, the launch data cleared and deliverPayload resolves the new code.
     */
    public final void handleFacebookLink(Uri uri,Intent intent) {
        if (uri == null) return;
        try {
            String link = uri.toString();
            if (!TextUtils.isEmpty(link)) {
                // cg_type selects the code source: fbshare reads the code parameter, and anything
                // else, including no value, parses the path.
                String type = uri.getQueryParameter("cg_type");

                String fbPath = link.split("\\?")[0];
                String fbs[] = fbPath.split("/");
                String path = null;
                if ("fbshare".equals(type)) {
                    path = uri.getQueryParameter("code");
                }else{
                    // short-link host form: scheme://host/<code>
                    if ((fbs.length == 4) && "shortlink.example".equals(uri.getHost())) {
                        path = fbs[fbs.length - 1];
                    }
                }
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG,CGBaseLogBean.TOOLS_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("fbshare")
                        .logs(String.format("path is %s", path))
                        .build());

                // Rejects a null or empty code or any code with characters outside a–z, and leaves
                // the earlier state for this type untouched.
                if (!isValidCode(path)) {
                    LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG,CGBaseLogBean.TOOLS_MODULE)
                            .logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.d)
                            .methodName("ParseFbPayload")
                            .logs("code Mismatch: uri" + uri)
                            .build());
                    return;
                }

                // The old payload is dropped before the code is replaced, so deliverPayload below
                // requests the new code instead of returning the stale payload.
                payloads.remove(CGBuildShortLinkType.CGBuildShortLinkTypeFacebook);
                codes.put(CGBuildShortLinkType.CGBuildShortLinkTypeFacebook, path);

                // Clearing both the data and the al_applink_data extra keeps parseLaunchIntent
                // from finding this link again through either source.
                intent.setData(null);
                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    intent.removeExtra("al_applink_data");
                }

                // With a registered handler this requests the payload for the new code; without
                // one it only logs, and registerHandler starts the request once the handler and
                // URL are known.
                deliverPayload(CGBuildShortLinkType.CGBuildShortLinkTypeFacebook);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("ParseFbPayload")
                    .eTag("error")
                    .logs("get image short link error: " + e.getMessage())
                    .build());
        }
    }

    /**
     * Processes a Firebase-type link whose payload travels in the link itself, so no network
     * request is made. The handler is looked up first; when none is registered the payload is only
     * cached, and registerHandler delivers it later.
     */
    public final void handleFirebaseLink(Uri uri,Intent intent){
        PayloadHandler handler = null;
        if(payloadHandlers.containsKey(CGBuildShortLinkType.CGBuildShortLinkTypeFirebase)){
            handler = payloadHandlers.get(CGBuildShortLinkType.CGBuildShortLinkTypeFirebase);
        }
        // Any other cg_type is ignored here and the intent is left untouched.
        if(uri !=null && "firebase".equals(uri.getQueryParameter("cg_type"))){
            intent.setData(null);
            String senderId = uri.getQueryParameter("sender_id");
            String codeFB = uri.getQueryParameter("code");
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("requestPayload_fail")
                    .logs(String.format("requestPayload: code %s,sender_id:%s",codeFB,senderId))
                    .build());
            // The same lowercase-letter check as for Facebook codes applies, and sender_id must be
            // non-empty; on failure the link is only logged, nothing is saved or delivered.
            if(isValidCode(codeFB) && !TextUtils.isEmpty(senderId)) {
                // Attribution is recorded before the payload check, so a link without a payload
                // still reports sender and token.
                saveSenderAndToken(senderId, codeFB);
                String payload = getDecodedParam(uri, "payload");
                if (TextUtils.isEmpty(payload)) {
                    return; //直接结束！不用回调
                }
                payloads.put(CGBuildShortLinkType.CGBuildShortLinkTypeFirebase,payload);
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("requestPayload_success")
                        .logs("requestPayload: firebase analysis payload is " + payload)
                        .build());
                if(null != handler){
                   handler.onPayload(null,payload,CGBuildShortLinkType.CGBuildShortLinkTypeFirebase);
               }
            }else{
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("requestPayload_fail")
                        .logs(String.format("requestPayload: code or senderId dismatch. link:%s", uri))
                        .build());
            }
        }
    }

    /**
     * Handles a successful payload response from requestFbPayload. The payload is read from
     * param.payload; a missing param object, a missing key or an empty value all count as no
     * payload.
     */
    public void onPayloadResponse(JSONObject response, Map<String,String> params, CGBuildShortLinkType type,
                                     PayloadHandler payloadHandler ){
        JSONObject paramObject = response.optJSONObject("param");
        String payload = null;
        if (paramObject != null && paramObject.has("payload")) {
            payload = paramObject.optString("payload");
        }

        CGNormalReportLog.Builder logBuilder;
        // The payload is cached before the callback, so a handler registered later also receives
        // it through registerHandler.
        if (!TextUtils.isEmpty(payload)) {
            payloads.put(type,payload);
            payloadHandler.onPayload(null,payload,type);
            logBuilder = new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("get_payload")
                    .eTag("onSuccess")
                    .eventParams(params.toString())
                    .logs("get image short link success:payload= " + payload);
        } else {
            // Removal stops an older payload from being served from the cache. The Adjust type
            // then gets no callback at all, and unlike the onFail path it does not fall back to
            // the uri's payload parameter.
            payloads.remove(type);
            //adjust is not called back with an empty payload
            if(type != CGBuildShortLinkType.CGBuildShortLinkTypeAdjust) {
                payloadHandler.onPayload(null, "", type);
            }
            logBuilder = new CGNormalReportLog.Builder(LogTags.TAG, "facebook")
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("get_payload")
                    .eTag("onSuccess")
                    .eventParams(params.toString())
                    .logs("get image short link error: payload is null");
        }

        LogUtil.terminal(logBuilder.build());
    }

    /**
     * True only when the action query parameter equals vip_mall_login exactly; a null uri gives
     * false.
     */
    public final boolean isVipMallLogin(Uri uri){
        if(uri == null){
            return false;
        }
        String action = uri.getQueryParameter("action");
        return "vip_mall_login".equals(action);
    }

    /**
     * Passes the uri reflectively to the Adjust helper's appWillOpenUrl; any exception is printed
     * and ignored, so a failure here never stops link handling.
     */
    public final void notifyAdjustOpenUrl(Uri uri){
        try {
            ReflectionUtils.invokeInstanceMethod("com.caltanix.sdk.marketing.adjust.CGAdjustHelper", "appWillOpenUrl", new Class[]{Uri.class}, new Object[]{uri});
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Validates the config, then builds the short link. isAvailable appends the names of missing
     * fields to missingParams, which become the error's extra. On this path the callback gets a
     * null link, while the network and server error paths pass an empty string.
     */
    public void requestShortLink(final CGShortLinkBaseConfig requestParam, final ShortLinkCallback callback) {

        StringBuilder missingParams = new StringBuilder();
        boolean isValid = requestParam.isAvailable(missingParams);

        if (!isValid) {
            CGError err = CGError.MissingRequiredParams;
            err.setExtra(missingParams.toString());
            callback.onResult(err, null);
            return;
        }

        // The config JSON becomes the request parameters; requestBuildShortLink then adds bi_data
        // and signs them.
        Map<String,String> params = toStringMap(requestParam.mJsonObject);
        String url = requestParam.getRequestUrl();
        requestBuildShortLink(url,params,callback);

    }

    /**
     * Hands the cached payload for a type to its handler; unlike deliverPayload it never starts a
     * request. Without a registered handler it only logs.
     */
    public void deliverCachedPayload(CGBuildShortLinkType type){
        PayloadHandler handler = null;
        if(payloadHandlers.containsKey(type)){
            handler = payloadHandlers.get(type);
        }

        if(null == handler){
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("getPayloadWithType")
                    .logs(String.format("getPayload handler is null"))
                    .build());
            return;
        }

        // An absent or empty entry is delivered as an empty string, never null.
        handler.onPayload(null,payloads.containsKey(type)&&!TextUtils.isEmpty(payloads.get(type))?payloads.get(type):"" ,type);
        return;
    }


    // Requests the payload for the stored code from the configured request URL; used by Facebook and Adjust.
    public final void requestFbPayload(CGBuildShortLinkType type, PayloadHandler payloadHandler){
        // Both values come from the shared maps: the URL from registerHandler, the code from
        // handleFacebookLink or handleAdjustLink. Only the URL is checked here, since every caller
        // shown checks the code first.
        String url = requestUrls.get(type);
        String code = codes.get(type);

        // A missing URL reports FacebookGetPayloadFailed to the handler for either type, Adjust
        // included.
        if(TextUtils.isEmpty(url)){
            CGError err = CGError.FacebookGetPayloadFailed;
            err.setExtra("get wrong requestUrl from fpcs config!");
            payloadHandler.onPayload(err,"",type);

            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG,CGBaseLogBean.TOOLS_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("getPayloadWithFb")
                    .logs(err.toJsonString())
                    .build());
            return;
        }

        // Sent parameters are the code, the fixed type app, and bi_data when available. The map is
        // final because the callbacks below use it for logging.
        final Map<String, String> params = new HashMap<>();
        params.put("code", code);
        params.put("type","app");
        String biBaseData = getBiBaseData("");
        if(!TextUtils.isEmpty(biBaseData)) {
            params.put("bi_data", biBaseData);
        }

        LogUtil.terminal(LogUtil.LogType.d, null, LogTags.TAG,
                String.format("Request URL: %s \n Request parameters: %s",url,params));
        // The result arrives through the listener: onSuccess hands the JSON to onPayloadResponse,
        // and onFail applies the per-type fallback below.
        ShortLinkRequester.request(url, params, new ShortLinkRequestListener() {
            @Override
            public void onSuccess(JSONObject result) {
                onPayloadResponse(result, params, type, payloadHandler);
            }

            @Override
            public void onFail(CGError error) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                        .logLevel(CGLog.LogLevel.e)
                        .methodName("getPayloadWithFb")
                        .logs("uriAdjust.getQueryParameter(payload) onFail " + error.toJsonString())
                        .build());

                //adjust,onFail继续走uri中的参数
                if(type == CGBuildShortLinkType.CGBuildShortLinkTypeAdjust){
                    // For Adjust a failed request falls back to the payload parameter of the
                    // stored uri. Once a uri is found the method returns, so the handler is called
                    // only when that parameter is non-empty, and never with the error.
                    try {
                        Uri uriAdjust = uris.get(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust);
                        if (uriAdjust != null) {
                            String payload = getDecodedParam(uriAdjust, "payload");
                            if (!TextUtils.isEmpty(payload)) {
                                payloads.put(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust, payload);
                                payloadHandler.onPayload(null, payload, CGBuildShortLinkType.CGBuildShortLinkTypeAdjust);
                            }
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                                .logLevel(CGLog.LogLevel.e)
                                .methodName("getPayloadWithFb")
                                .logs("CGBuildShortLinkTypeAdjust  uriAdjust.getQueryParameter(payload) error " + e.getMessage())
                                .build());
                    }
                }
                // Adjust never gets the error: when no uri was stored or reading it threw, Adjust
                // falls through to here and is skipped. Every other type receives the error with a
                // null payload.
                if(type != CGBuildShortLinkType.CGBuildShortLinkTypeAdjust) {
                    payloadHandler.onPayload(error, null,type);
                }
            }
        });

    }

    /**
     * Resolves a type's payload, delivering a cached non-empty payload directly. Otherwise only
     * the Facebook type goes on, requesting with its stored code or delivering empty when there is
     * none; any other type without a cached payload gets no callback.
     */
    public void deliverPayload(CGBuildShortLinkType type){

        PayloadHandler handler = null;
        if(payloadHandlers.containsKey(type)){
            handler = payloadHandlers.get(type);
        }

        if(null == handler){
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("getPayloadWithType")
                    .logs(String.format("getPayload handler is null"))
                    .build());
            return;
        }

        if(payloads.containsKey(type)&&!TextUtils.isEmpty(payloads.get(type))){
            handler.onPayload(null,payloads.get(type),type);
            return;
        }

        String code = codes.get(type);
        if (CGBuildShortLinkType.CGBuildShortLinkTypeFacebook == type){
            if (!TextUtils.isEmpty(code)) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, "facebook")
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("get_payload")
                        .logs(String.format("Is Active get_payload:code= %s", code))
                        .build());
                requestFbPayload(type, handler);
                return;
            } else {
                // Unlike Adjust, Facebook without a code still gets a callback, with an empty
                // payload.
                handler.onPayload(null,"",type);
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, "facebook")
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("get_payload")
                        .logs("Is Active get_payload:code= null")
                        .build());
            }
        }
    }
    /**
     * Resolves the Adjust payload. With a stored code it requests from the Adjust request URL;
     * without one it uses the stored uri's payload parameter, calling the handler only when that
     * is non-empty. The cache is not consulted, and the only caller shown, handleAdjustLink,
     * clears it just before.
     */
    public final void deliverAdjustPayload(){


        PayloadHandler handler = null;
        if(payloadHandlers.containsKey(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust)){
            handler = payloadHandlers.get(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust);
        }

        if(null == handler){
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("getPayloadWithType")
                    .logs(String.format("getPayload handler is null"))
                    .build());
            return;
        }

        String code = codes.get(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust);
        if (!TextUtils.isEmpty(code)) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, "adjust")
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("adjust_get_payload")
                    .logs(String.format("adjust Is Active get_payload:code= %s", code))
                    .build());
            // requestFbPayload serves Adjust too; its result goes through onPayloadResponse, or
            // through the uri fallback when the request fails.
            requestFbPayload(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust,handler);
            return;
        }

        //no adjust code --> fall back to the payload parameter of the uri
        try {
            Uri uriAdjust = uris.get(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust);
            if (uriAdjust != null) {
                String payload = getDecodedParam(uriAdjust, "payload");
                if (!TextUtils.isEmpty(payload)) {
                    this.payloads.put(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust, payload);
                    handler.onPayload(null, payload, CGBuildShortLinkType.CGBuildShortLinkTypeAdjust);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("getPayloadWithFb")
                    .logs("CGBuildShortLinkTypeAdjust  uriAdjust.getQueryParameter(payload) error " + e.getMessage())
                    .build());
        }
        // Reached after every fallback attempt, whether or not a payload was delivered, and logs
        // the empty or null code.
        LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, "adjust")
                .logType(CGLog.LogType.rum)
                .logLevel(CGLog.LogLevel.d)
                .methodName("adjust_get_payload")
                .logs(String.format("adjust Is Active get_payload:code is error：%s", code))
                .build());
    }

    /**
     * Resolves a VipMall login link with the handler and request URL registered for the Adjust
     * type, but tags every result with the VipMall type. With a code the request goes through
     * PayloadDispatcher; without one the handler gets the uri's payload parameter. Nothing is
     * cached in payloads here.
     */
    public final void deliverVipMallPayload(String code, Uri uri){

        PayloadHandler handler = null;
        if(payloadHandlers.containsKey(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust)){
            handler = payloadHandlers.get(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust);
        }

        if(null == handler){
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("getPayloadWithType")
                    .logs(String.format("getPayload handler is null"))
                    .build());
            return;
        }

        if (!TextUtils.isEmpty(code)) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, "adjust")
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("adjust_get_payload")
                    .logs(String.format("adjust Is Active get_payload:code= %s", code))
                    .build());
            String requestUrl = requestUrls.get(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust);
            // Unlike the Adjust path, this request passes the uri along with the code and URL.
            PayloadDispatcher.getInstance().requestPayload(code,requestUrl,uri,CGBuildShortLinkType.CGBuildShortLinkTypeVipMall,handler);
            return;
        }

        //no adjust code --> fall back to the payload parameter of the uri
        try {
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, "adjust")
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("adjust_get_payload")
                    .logs(String.format("adjust Is Active get_payload:code is error：%s", code))
                    .build());
            if (uri != null) {
                // Delivered even when empty, unlike the Adjust fallback, which skips an empty
                // payload.
                handler.onPayload(null, getDecodedParam(uri, "payload"),CGBuildShortLinkType.CGBuildShortLinkTypeVipMall);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("getPayloadWithFb")
                    .logs("CGBuildShortLinkTypeAdjust  uriAdjust.getQueryParameter(payload) error " + e.getMessage())
                    .build());
        }

    }


    /**
     * Accepts only one or more lowercase ASCII letters: abc passes, while Abc, ab1 and ab-c fail.
     * The empty check matters because the pattern's * would also match an empty string.
     */
    public final boolean isValidCode(String path){
        if(TextUtils.isEmpty(path))
            return false;

        String regex = "[a-z]*";
        Pattern pat = Pattern.compile(regex);
        return pat.matcher(path).matches();
    }

    /**
     * Clears all five maps, dropping handlers, cached payloads, codes, URLs and the Adjust uri.
     * registerHandler must run again before any payload can be delivered, and a request already in
     * flight still calls the handler it captured.
     */
    public void onDestroy(){

        LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .methodName("setDelegateMonitorPayloadWithConfig")
                .logs(String.format("onDestroy"))
                .build());
        if(null != payloadHandlers){
            payloadHandlers.clear();
        }
        if(null != payloads){
            payloads.clear();
        }
        if(null != codes){
            codes.clear();
        }
        if(null != requestUrls){
            requestUrls.clear();
        }
        if(null != uris){
            uris.clear();
        }
    }

    /**
     * Reads the current activity's launch intent and routes its link by cg_type to the Adjust,
     * Firebase or Facebook handler. The link is the intent's data uri or, when that is null, the
     * target_url inside the al_applink_data extra bundle.
     */
    public void parseLaunchIntent(){
        Activity activity = ActivityProvider.getActivity();
        if( activity == null || activity.getIntent() == null ){
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("parse_url")
                    .logs("activity or Intent is null")
                    .build());
            return;
        }
        Intent intent = activity.getIntent();

        Uri uri = intent.getData();
        if (uri == null) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("al_applink_data")
                    .logs("uri is null ，get al_applink_data extra ")
                    .build());
            // no data uri: take the target url from the al_applink_data extra
            try {

                Bundle bundle = intent.getExtras();
                if (bundle != null) {
                    Bundle bd = bundle.getBundle("al_applink_data");
                    if (bd != null) {
                        String targetUrl = bd.getString("target_url");
                        if (!TextUtils.isEmpty(targetUrl)) {
                            // Only a non-empty target_url is parsed; otherwise uri stays null and
                            // nothing is routed.
                            uri = Uri.parse(targetUrl);
                        }
                    }
                }
            }catch (Exception e){

                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("al_applink_data")
                        .logs("al_applink_data extra Exception：" + e.toString())
                        .build());
            }
        }
        if (uri != null) {
            try {
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("parse_url")
                        .logs("get url:" + uri)
                        .build());
                // A missing cg_type gives null, which matches neither string and goes to
                // handleFacebookLink.
                String cgType =  uri.getQueryParameter("cg_type");
                if ("adjust".equals(cgType)) {
                    handleAdjustLink(uri,intent);
                }else{
                    if ("firebase".equals(cgType)) {
                        handleFirebaseLink(uri,intent);

                    }else{
                        handleFacebookLink(uri,intent);
                    }
                }
            }catch (Exception e){
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("applink_cg_type")
                        .logs("applink_cg_type extra Exception：" + e.toString())
                        .build());
            }
        }
    }

    /**
     * Routes a link supplied by the caller rather than read from the intent. Only the adjust
     * cg_type is handled, and any other is ignored after the uri is logged. The activity's intent
     * is still fetched so handleAdjustLink can clear its data.
     */
    public void parseDelayDeeplink(Uri uri){
        try {
            if (uri == null) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("parse_url")
                        .logs("parseDelayDeeplinkPayload uri is null")
                        .build());
                return;
            }
            Activity activity = ActivityProvider.getActivity();
            if( activity == null ){
                LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("parse_url")
                        .logs("parseDelayDeeplinkPayload activity or Intent is null")
                        .build());
                return;
            }
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("parse_url")
                    .logs("parseDelayDeeplinkPayload uri：" + uri)
                    .build());
            Intent intent = activity.getIntent();
            String cgType =  uri.getQueryParameter("cg_type");
            if ("adjust".equals(cgType)) {
                handleAdjustLink(uri,intent);
            }
        }catch (Exception e){
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("ParseDelayDeeplinkPayload")
                    .eTag("error")
                    .logs("Parse Delay Deeplink Payload error: " + e.getMessage())
                    .build());
        }
    }

    /**
     * Builds the install report JSON from an Adjust uri. Both sender_id and code are required,
     * otherwise it returns null; the four campaign fields default to empty and code is sent under
     * the key token. Example: ?code=abc&sender_id=42&campaign=spring gives empty scene, adgroup
     * and creative, campaign spring, sender_id 42 and token abc.
     */
    public final JsonObject buildInstallParams(Uri adjusturi){
        if (adjusturi == null) {
            return null;
        }

        String scene = getDecodedParam(adjusturi,"scene");
        String campaign = getDecodedParam(adjusturi,"campaign");
        String creative = getDecodedParam(adjusturi,"creative");
        String adgroup = getDecodedParam(adjusturi,"adgroup");
        String code = getDecodedParam(adjusturi,"code");
        String senderId = getDecodedParam(adjusturi,"sender_id");
        if(TextUtils.isEmpty(senderId) || TextUtils.isEmpty(code)){
            return null;
        }
        JsonObject jo = new JsonObject();
        jo.addProperty("scene",scene == null?"":scene);
        jo.addProperty("adgroup",adgroup == null ? "" : adgroup);
        jo.addProperty("campaign",campaign == null ? "" : campaign);
        jo.addProperty("creative",creative == null ? "" : creative);
        if(!TextUtils.isEmpty(senderId)){
            jo.addProperty("sender_id",senderId);
        }
        if(!TextUtils.isEmpty(code)){
            jo.addProperty("token",code);
        }
        return jo;
    }

    /**
     * Reports an install from the uri, then stores sender id and token for a later login report.
     * When a user is already logged in, the login report is sent at once with receiver_id and
     * new_user 0, and the stored values are wiped; otherwise they stay stored.
     */
    public final void handleInstalledFromLink(Uri adjusturi){
        if (adjusturi == null) {
            return;
        }

        String code = getDecodedParam(adjusturi,"code");
        String senderId = getDecodedParam(adjusturi,"sender_id");

        // Null means sender_id or code is missing, and then nothing is reported or stored.
        JsonObject jo = buildInstallParams(adjusturi);
        if(null == jo ){
            return;
        }
        try {
            // The Inner variants take the JSON as a string; saveSenderAndToken instead calls the
            // map-based variants on the object returned by getInstance.
            ReflectionUtils.invokeInstanceMethod("com.caltanix.sdk.bi.CGBi", "installedFromShortLinkInner", new Class[]{String.class},new Object[]{jo.toString()});
        } catch (Exception e) {
            e.printStackTrace();
        }

        // 再存一次，等待登录上报
        LocalStorageUtils.save(ActivityProvider.getActivity(), "CONTEXT_UTILS_SENDER_ID", senderId);
        LocalStorageUtils.save(ActivityProvider.getActivity(), "CONTEXT_UTILS_TOKEN", code);
        // Whether the current user has a uid decides if the login report can be sent now.
        if(!TextUtils.isEmpty(ActivityProvider.getCurrentUser().getUid())) {
            // 用户登录情况下：投安装
            jo.addProperty("receiver_id", ActivityProvider.getCurrentUser().getUid());
            jo.addProperty("new_user", "0");
            try {
                ReflectionUtils.invokeInstanceMethod("com.caltanix.sdk.bi.CGBi", "loginFromShortLinkInner", new Class[]{String.class},new Object[]{jo.toString()});
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalStorageUtils.wipe(ActivityProvider.getActivity(), "CONTEXT_UTILS_SENDER_ID");
            LocalStorageUtils.wipe(ActivityProvider.getActivity(), "CONTEXT_UTILS_TOKEN");
        }
    }

    /**
     * Called from handleFirebaseLink with sender id and token, passed to the reports as a HashMap.
     * Either value empty returns early with nothing stored; if the analytics instance cannot be
     * obtained, the reports are skipped but local storage is still updated.
     */
    public final void saveSenderAndToken(String senderId,String token){
        if(TextUtils.isEmpty(senderId) || TextUtils.isEmpty(token)){
            return;
        }

        final HashMap<String,String> jo = new HashMap<String,String>();
        jo.put("sender_id",senderId);
        jo.put("token",token);

        Object biObj = null;
        try {
            biObj = ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.bi.CGBi", "getInstance",null);
            if(biObj != null) {
                Class<?>[] types = new Class[]{HashMap.class};
                // The same map is later extended with receiver_id and new_user and passed to the
                // login report.
                ReflectionUtils.invokeInstanceMethod(biObj, "installedFromShortLink",types, jo);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 再存一次，等待登录上报
        LocalStorageUtils.save(ActivityProvider.getActivity(), "CONTEXT_UTILS_SENDER_ID", senderId);
        LocalStorageUtils.save(ActivityProvider.getActivity(), "CONTEXT_UTILS_TOKEN", token);
        if(!TextUtils.isEmpty(ActivityProvider.getCurrentUser().getUid())) {
            // 用户登录情况下：投安装
            jo.put("receiver_id",ActivityProvider.getCurrentUser().getUid());
            jo.put("new_user","0");
            try {
                if(biObj != null) {
                    Class<?>[] types = new Class[]{HashMap.class};
                    ReflectionUtils.invokeInstanceMethod(biObj, "loginFromShortLink", types,jo);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            LocalStorageUtils.wipe(ActivityProvider.getActivity(), "CONTEXT_UTILS_SENDER_ID");
            LocalStorageUtils.wipe(ActivityProvider.getActivity(), "CONTEXT_UTILS_TOKEN");
        }
    }

    /**
     * Registers the handler and request URL for the config's type, then delivers at once if a
     * non-empty payload is already cached. A null handler is stored too; a cached payload is then
     * neither delivered nor cleared.
     */
    public void registerHandler(ShortLinkParams config, PayloadHandler handler){

        LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                .logType(CGLog.LogType.rum)
                .logLevel(CGLog.LogLevel.d)
                .methodName("setDelegateMonitorPayloadWithConfig")
                .logs(String.format("config:%s,handler is %b",config.toString(),null != handler))
                .build());

        CGBuildShortLinkType type = config.getType();

        // Replaces any earlier handler for this type.
        payloadHandlers.put(type,handler);
        String url = config.getRequestUrl();
        if(!TextUtils.isEmpty(url)){
            requestUrls.put(type,url);
        }

        LogUtil.terminal(new CGNormalReportLog.Builder(LogTags.TAG, CGBaseLogBean.TOOLS_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .methodName("setDelegateMonitorPayloadWithConfig")
                .logs(String.format("%s is %b",type.name(),payloadHandlers.containsKey(type)))
                .build());

        // A cached payload wins over a request, so a link handled before registration is answered
        // without touching the network.
        if( payloads.containsKey(type) && !TextUtils.isEmpty(payloads.get(type)) ) {
            if(null != handler) {
                handler.onPayload(null, payloads.get(type), type);
            }
            return;
        }
        // Only Facebook and Adjust fetch from the server, and only for a handler once both a code
        // and a request URL are known. Otherwise the payload arrives when the link is handled.
        if( type == CGBuildShortLinkType.CGBuildShortLinkTypeFacebook || type == CGBuildShortLinkType.CGBuildShortLinkTypeAdjust){
            if( null != handler && !TextUtils.isEmpty(codes.get(type)) && !TextUtils.isEmpty(requestUrls.get(type)) ) {
                requestFbPayload(type, handler);

            }
        }
    }

    /**
     * Sends the signed build request through the shared network queue; the JSON response goes to
     * onShortLinkResponse, and a network error reports FailedToConnectToAccountServer with the
     * error message. The caller's params map is modified by the added bi_data.
     */
    public final void requestBuildShortLink(final String url, final Map<String,String> params,
                                      final ShortLinkCallback callback){

        // Added only when the reflective call returns non-empty data.
        String biBaseData = getBiBaseData("");
        if(!TextUtils.isEmpty(biBaseData)) {
            params.put("bi_data", biBaseData);
        }

        LogUtil.terminal(LogUtil.LogType.d, null, LogTags.TAG,
                String.format("BuildShortLink Request URL: %s \n Request parameters: %s",url,params));
        CGJsonRequest cgRequest = new CGJsonRequest(url, params, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                onShortLinkResponse(response,params,callback);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                CGError err = CGError.FailedToConnectToAccountServer;
                err.setExtra(error.getLocalizedMessage());
                callback.onResult(err,"");
            }
        });

        // The signature is computed from params as they stand, so every parameter, bi_data
        // included, must be added before this line to be covered by it.
        String signature = EncryptionUtils.makeSignatureV3(params);
        cgRequest.setAuth(signature);
        // Volley retry policy with a 20000 ms initial timeout, one retry and multiplier 1.0, so
        // the retry's timeout grows by 20000 × 1.0 to 40000 ms.
        cgRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 1, 1.0F));
        NetworkUtils.add(cgRequest);
    }
}
