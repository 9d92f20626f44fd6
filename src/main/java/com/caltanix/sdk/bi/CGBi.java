/*
 * Runs the SDK's BI analytics module as a single shared instance. initialize reads the app tag,
 * key, data version and endpoint from a JSON config, can pick or re-check a log domain, and sets
 * up one static BiSendManager that queues event strings and flushes them when the network is up.
 * The lifecycle overrides (start, stop, login, logout, new user, payment, destroy, network change)
 * become KPI, game-info and custom event objects that are traced. A static session flag, set only
 * by startGameServer, controls whether session start and end pairs are sent. Other reporters
 * either build attribution or single events, prefix them with an event name and enqueue them, or
 * post one signed request straight to the endpoint. Most state is static and shared by every
 * caller, and events traced by name are refused until moduleInitialized is set.
 */
package com.caltanix.sdk.bi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.bi.data.CGBiDataMsg;
import com.caltanix.sdk.bi.events.BiCustomEvent;
import com.caltanix.sdk.bi.events.BiGameInfoEvent;
import com.caltanix.sdk.bi.events.BiKpiDscDataEvent;
import com.caltanix.sdk.bi.events.BiKpiNewUserEvent;
import com.caltanix.sdk.bi.events.BiKpiPaymentEvent;
import com.caltanix.sdk.bi.events.BiKpiSessionEndEvent;
import com.caltanix.sdk.bi.events.BiKpiSessionStartEvent;
import com.caltanix.sdk.bi.events.BiPaymentFailCustomEvent;
import com.caltanix.sdk.bi.events.EventTag;
import com.caltanix.sdk.domain.CGDomainConnectivityChecker;
import com.caltanix.sdk.internal.CGStringRequest;
import com.caltanix.sdk.typecollection.BiSingleEventName;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.EncryptionUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.NetworkUtils;
import com.caltanix.sdk.utils.ReflectionUtils;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;
import com.caltanix.sdk.utils.StringUtils;
import com.caltanix.sdk.utils.SystemUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import sdk.bi.sender.BiSendManager;
import bievent.BiEvent;
import domaincheck.DomainCheckCallback;
import domaincheck.DomainCheckTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGBi extends BaseModule {
    /**
     * FUNCTION_TAG_QA is a compile-time constant, so this forward reference is legal and the tag
     * reads "CGBi [BI_FUN_TAG]".
     */
    public static final String LOG_TAG = CGBi.class.getSimpleName() + " " + CGBi.FUNCTION_TAG_QA;
    public static final String FUNCTION_TAG_QA = "[BI_FUN_TAG]";

    /**
     * Appended to a domain taken from the config's domain list to form the endpoint, as in
     * initialize and its domain-check callback.
     */
    private static final String URL_PATH = "log";

    /**
     * Local storage key for the advertising ID that the background fetch saves and that
     * getGooglePlayAdId reads back when no in-memory value exists.
     */
    public static final String KEY_GOOGLE_PLAY_AD_ID = "CG_BI_GOOGLE_PLAY_AD_ID";

    /**
     * The format yields "7.0.35.0.0"; it is used only in the version line logged by initialize.
     */
    @SuppressLint("DefaultLocale")
    private static final String SUB_MODULE_VERSION = String
            .format(Locale.getDefault(), "%s.%s", "7.0.35.0",
                    0);



    private static final int OFFLINE_PACKAGE_COUNT = 20;
    private static final long ONE_DAY_MINSECONDS = 24 * 60 * 60 * 1000;
    private static final long DOMAIN_CONNECTIVITY_INTERVAL = 300000;
    /**
     * The one sender shared by every reporter. It stays null until initSendManager first runs, and
     * each enqueue path checks for null and silently drops the message in that case.
     */
    private static BiSendManager sendBiManager;

    /**
     * Set to true only through startGameServer and back to false only by onUserLogout; onStart,
     * onStop and onUserLogout check it before emitting session events.
     */
    private static boolean isSessionStarted = false;
    public static boolean isTraceBiToRum = false;

    /**
     * Holds the uid passed to onUserLogin and is reset to an empty string on logout.
     */
    public static String mUid = "";

    private String CORE_DEFAULT_TIME_STEMP = "2419200000";
    private String googlePlayAdId;

    /**
     * Written by initialize and later by the domain-check callback, possibly from another thread;
     * read when building the sender config and by sdkInnerEventReport to build its request URL.
     */
    private static String endpoint;
    private static String appTag;
    private static String dataVersion;
    private static String appKey;
    private String installSource;
    /**
     * Defaults to 14. initialize reads offline_timeout first and offline_custom_timeout after it,
     * so the second key wins when the config has both.
     */
    private int offlineTimeOut = 14;
    private int offlineKpiTimeOut = 28;

    public static String getBiServerUrl() {
        return endpoint;
    }

    public static String getAppTag() {
        return appTag;
    }

    public static String getAppKey(){
        return appKey;
    }

    public static String getDataVersion() {
        return dataVersion;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CGBi instance = new CGBi();

    public static CGBi getInstance() {
        return instance;
    }

    @Override
    public void initialize(final JSONObject param) throws Exception {
        // Any failure is caught and logged, and this call does not set moduleInitialized or
        // register a domain check. That includes a missing bi_app_tag, bi_app_key or data_version,
        // where getString throws JSONException.
        try {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs(String.format(Locale.getDefault(), "Module:%s,Version:%s", CGBi.LOG_TAG, SUB_MODULE_VERSION)).build());

            appTag = param.getString("bi_app_tag");
            LocalStorageUtils.save(ActivityProvider.getActivity(), "bi_app_key", appTag);
            appKey = param.getString("bi_app_key");
            dataVersion = param.getString("data_version");
            // An explicit log_agent_url fixes the endpoint and builds the sender right away.
            // Without it the endpoint keeps its previous static value until the domain list
            // supplies one.
            if (param.has("log_agent_url")) {
                endpoint = param.getString("log_agent_url");
                initSendManager();
            }

            if (param.has("offline_timeout")) {
                offlineTimeOut = param.getInt("offline_timeout");
            }

            if (param.has("debug")) {
                isTraceBiToRum = param.getBoolean("debug");
            }

            if (param.has("offline_custom_timeout")) {
                offlineTimeOut = param.getInt("offline_custom_timeout");
            }

            if (param.has("offline_kpi_timeout")) {
                offlineKpiTimeOut = param.getInt("offline_kpi_timeout");
            }


            // Starts the asynchronous advertising-ID fetch. initialize does not wait for it.
            initializeGooglePlayAdId();

            List<String> domainList = null;
            JSONArray tempDomainArr = null;
            if (param.has("mobile_domain_list")) {
                tempDomainArr = param.getJSONArray("mobile_domain_list");
            }

            // With a non-empty domain list the module is not marked initialized here. That happens
            // only in the connectivity callback below, once an endpoint exists.
            if (tempDomainArr != null && tempDomainArr.length() > 0) {
                domainList = new ArrayList<>();
                for (int i = 0; i < tempDomainArr.length(); i++) {
                    String item = tempDomainArr.getString(i);
                    domainList.add(item);
                }

                if (domainList.size() > 0) {
                    // When no log_agent_url was given, the first domain, passed through
                    // supplementingSlash with "log" appended, becomes a provisional endpoint so
                    // events can be queued before the check reports back.
                    if (TextUtils.isEmpty(endpoint)) {
                        endpoint = StringUtils.supplementingSlash(domainList.get(0)) + URL_PATH;
                        initSendManager();
                    }

                    // On error the current endpoint is kept. On success a non-empty available
                    // domain replaces it. In both cases the sender config is rebuilt and the
                    // module marked initialized if an endpoint exists. Example: with no
                    // log_agent_url and the list ["d1","d2"], the endpoint starts from "d1"; if
                    // the check reports "d2", it switches to d2's form.
                    DomainCheckTask domainCheckTask = new DomainCheckTask(domainList, CGBaseLogBean.BI_MODULE, new DomainCheckCallback() {
                        @Override
                        public void domainConnectivityCheckCallback(CGError error,
                                                                    String availableDomain, String gcsIp) {
                            if (error != null) {
                                String errorStr = error.toJsonString();
                                LogUtil.terminal(LogUtil.LogType.e, null, CGBi.LOG_TAG, "BI DomainConnectivityCheck error:" + errorStr);
                            } else {
                                if (!TextUtils.isEmpty(availableDomain)) {
                                    endpoint = StringUtils.supplementingSlash(availableDomain) + URL_PATH;
                                }
                            }

                            if (!TextUtils.isEmpty(endpoint)) {
                                initSendManager();
                                moduleInitialized = true;
                            }

                        }
                    });

                    // The task is registered with an interval of 300000 and handed to the shared
                    // connectivity checker. Its callback above is the only place this branch sets
                    // moduleInitialized.
                    domainCheckTask.setInterval(DOMAIN_CONNECTIVITY_INTERVAL);
                    CGDomainConnectivityChecker.getInstance().addTask(domainCheckTask);
                }

            } else {
                // With no domain list the module is marked initialized immediately, even if no
                // log_agent_url was given and the endpoint is still empty or null.
                initSendManager();
                moduleInitialized = true;
            }


        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("BI Module initialize failed").build());
        }
    }

    /**
     * Builds a config from the current static tag, key and endpoint. The first call constructs the
     * sender with the application context; later calls reuse the same instance and only pass it
     * the new config. initialize can reach this up to three times.
     */
    private void initSendManager() {
        BiConfig.BiConfigBuilder biConfigBuilder = new BiConfig.BiConfigBuilder()
                .setAppTag(appTag)
                .setAppKey(appKey)
                .setEndpoint(endpoint);

        if (sendBiManager == null) {
            sendBiManager = new BiSendManager(ActivityProvider.getApplicationContext(), biConfigBuilder.build());
        } else {
            sendBiManager.updateConfig(biConfigBuilder.build());
        }
    }


    /**
     * 初始化 Google Play 广告 ID
     */
    private void initializeGooglePlayAdId() {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("CGBi initializeGooglePlayAdId").build());
        // Skipped when an ID is already held or ActivityProvider disables ad IDs. Otherwise every
        // call that passes this check starts its own worker thread.
        if (googlePlayAdId == null && !ActivityProvider.adIdDisabled) {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Calls AdvertisingIdClient.getAdvertisingIdInfo(Context) and then getId
                        // by reflection on the worker thread. Any exception is logged as an error
                        // and leaves googlePlayAdId unchanged.
                        Object adInfo = ReflectionUtils.invokeStaticMethod(
                                "com.google.android.gms.ads.identifier.AdvertisingIdClient",
                                "getAdvertisingIdInfo",
                                new Class[]{Context.class},
                                ActivityProvider.getActivity()
                        );

                        googlePlayAdId = (String) ReflectionUtils.invokeInstanceMethod(adInfo, "getId", null);

                        // 保存到本地
                        if (googlePlayAdId != null) {
                            // The saved copy lets getGooglePlayAdId answer before a new fetch
                            // finishes.
                            LocalStorageUtils.save(ActivityProvider.getActivity(), KEY_GOOGLE_PLAY_AD_ID, googlePlayAdId);
                        }
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("Google Play advertising ID: " + googlePlayAdId).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.e).logs("Failed to retrieve Google Play advertising ID").build());

                    }
                }
            }).start();
        }
    }

    /**
     * When no ID is held, this starts a new asynchronous fetch and returns without waiting. Unless
     * the thread has already finished, the result comes from the value an earlier successful fetch
     * stored, or null if none was ever stored.
     */
    public String getGooglePlayAdId(){
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("CGBi getGooglePlayAdId").build());
        if (googlePlayAdId == null) {
            initializeGooglePlayAdId();
        }

        if (googlePlayAdId != null) {
            return googlePlayAdId;
        }
        String localId = LocalStorageUtils.retrieve(ActivityProvider.getActivity(), KEY_GOOGLE_PLAY_AD_ID, null);
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("get google play ad id from local = " + localId).build());
        return localId;
    }

    /**
     * Reads the shared static flag and logs each read. onStart, onStop, onUserLogout and
     * startGameServer all go through here.
     */
    public static boolean isIsSessionStarted() {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("isIsSessionStarted:" + isSessionStarted).build());
        return isSessionStarted;
    }

    public static void setIsSessionStarted(boolean isSessionStarted) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("setIsSessionStarted:").build());
        CGBi.isSessionStarted = isSessionStarted;
    }

    @Override
    public boolean isUserLoginRequired() {
        return false;
    }

    @Override
    public void onStart() {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "CaltaNix Bi onStart");
        // Needs both a session id and the started flag. This way backgrounding and returning
        // produce matching end and start pairs only after startGameServer has run.
        if (CGSDKBiSession.getSessionId() != null && isIsSessionStarted()) {
            BiKpiSessionStartEvent sessionStartEvent = new BiKpiSessionStartEvent();
            sessionStartEvent.trace();
            BiGameInfoEvent gameInfoEvent = new BiGameInfoEvent();
            gameInfoEvent.trace();
        }

    }

    @Override
    public void onStop() {
        // Mirrors onStart: a session end plus game info, under the same two conditions.
        if (CGSDKBiSession.getSessionId() != null && isIsSessionStarted()) {
            BiKpiSessionEndEvent sessionEndEvent = new BiKpiSessionEndEvent();
            sessionEndEvent.trace();
            BiGameInfoEvent gameInfoEvent = new BiGameInfoEvent();
            gameInfoEvent.trace();
        }
    }

    @Override
    public void onUserLogin(String uid) {
        mUid = uid;
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("onUserLogin cgbi session started").build());
        CGSDKBiSession.createSessionId("");


        String senderId = LocalStorageUtils.retrieve(ActivityProvider.getApplicationContext(), "CONTEXT_UTILS_SENDER_ID", null);
        String token = LocalStorageUtils.retrieve(ActivityProvider.getApplicationContext(), "CONTEXT_UTILS_TOKEN", null);

        // A short-link sender id and token left in storage are reported once as
        // login_from_shortlink and then wiped, so a later login does not repeat the report.
        if (!TextUtils.isEmpty(senderId) && !TextUtils.isEmpty(token)) {
            HashMap<String, Object> params = new HashMap<>();
            params.put("sender_id", senderId);
            params.put("token", token);
            params.put("receiver_id", ActivityProvider.getCurrentUser().getUid());
            // The new-user flag is read into the params before being cleared on the next line, so
            // only the first such report can carry "1".
            params.put("new_user", ActivityProvider.getCurrentUser().isIsNewUser() ? "1" : "0");

            ActivityProvider.getCurrentUser().setIsNewUser(false);
            CGBi.getInstance().sdkSingleEventReport(BiSingleEventName.login_from_shortlink, params);
            LocalStorageUtils.wipe(ActivityProvider.getActivity(), "CONTEXT_UTILS_SENDER_ID");
            LocalStorageUtils.wipe(ActivityProvider.getActivity(), "CONTEXT_UTILS_TOKEN");

        }

        String faid = (String) ActivityProvider.getContextValue("cg_faid");
        // With no faid only the sdk_collection report is skipped. The session id and any
        // short-link report above have already been handled.
        if (TextUtils.isEmpty(faid)) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("sdkCollectionEventReport fail,because faid is null ").build());
            return;
        }

        HashMap<String, Object> params = new HashMap<>();
        params.put("faid", faid);
        sdkSingleEventReport(BiSingleEventName.sdk_collection, params);

    }

    @Override
    public void onUserLogout() {
        mUid = "";
        // Session end and game info are sent only if a session was started, and the flag is then
        // cleared. The session id is cleared in every case.
        if (isIsSessionStarted()) {
            BiKpiSessionEndEvent sessionEndEvent = new BiKpiSessionEndEvent();
            sessionEndEvent.trace();
            BiGameInfoEvent gameInfoEvent = new BiGameInfoEvent();
            gameInfoEvent.trace();
            setIsSessionStarted(false);
        }

        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("Session ended").build());
        CGSDKBiSession.clearSessionId();
    }

    @Override
    public void onNewUser(String uid) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("onNewUser cgbi session started").build());

        // Creates a session id and emits a new-user KPI event. Like onUserLogin, it does not set
        // the started flag.
        CGSDKBiSession.createSessionId("");
        BiKpiNewUserEvent newUserEvent = new BiKpiNewUserEvent();
        newUserEvent.trace();

    }

    public void setInstallSource(String source) {
        this.installSource = source;
    }

    /**
     * Returns the value from setInstallSource unless media channel names are enabled and the
     * context holds a non-empty media_channel_name. Example: with the flag on and
     * media_channel_name "promo", this returns "promo" whatever was set.
     */
    public String getInstallSource() {
        String biInstallSource = this.installSource;

        if (ActivityProvider.useMediaChannelName) {
            Object cgMediaChannelNameObj = ActivityProvider.getContextValue("media_channel_name");
            if (cgMediaChannelNameObj != null && !TextUtils.isEmpty(String.valueOf(cgMediaChannelNameObj))) {
                biInstallSource = String.valueOf(cgMediaChannelNameObj);
            }
        }

        return biInstallSource;
    }

    @Override
    public void onPayment(String productId, String transactionId, String currencyName, JSONObject extraJson, JSONObject errorJson) {

        // A null errorJson means success. In that case extraJson must be non-null and contain
        // real_amount, real_currency, title and product_type.
        if (errorJson == null) {
            try {
                JsonObject extra = new JsonObject();

                // A missing required key throws JSONException. The catch below logs it and no
                // payment event is traced.
                extra.addProperty("amount", extraJson.getString("real_amount"));
                extra.addProperty("currency", extraJson.getString("real_currency"));
                extra.addProperty("iap_product_id", productId);
                extra.addProperty("iap_product_name", extraJson.getString("title"));
                extra.addProperty("iap_product_type", extraJson.getString("product_type"));
                // The SDK's own transaction ID goes into cg_transaction_id.
                extra.addProperty("transaction_id", transactionId);
                // transaction_id and type are copied only when present, so cg_transaction_id and
                // payment_processor can be absent from the event.
                if (extraJson.has("transaction_id"))
                    extra.addProperty("cg_transaction_id", extraJson.getString("transaction_id"));
                if (extraJson.has("type"))
                    extra.addProperty("payment_processor", extraJson.getString("type"));

                // A missing virtual_currency becomes an empty string. m_currency_received and
                // c_items_received are always sent empty.
                extra.addProperty("d_currency_received_type", extraJson.has("virtual_currency") ? extraJson.getString("virtual_currency") : "");
                extra.addProperty("m_currency_received", "");
                extra.addProperty("c_items_received", "");

                extra.addProperty("order_id", extraJson.has("orderId") ? extraJson.getString("orderId") : "");

                // is_test defaults to 0. A present value that is not numeric makes getInt throw,
                // and the whole event is dropped through the catch.
                extra.addProperty("is_test", extraJson.has("is_test") ? extraJson.getInt("is_test") : 0);

                BiKpiPaymentEvent paymentEvent = new BiKpiPaymentEvent(extra);
                paymentEvent.trace();
            } catch (JSONException e) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("Failed to trace payment event").build());
                e.printStackTrace();
            }
        } else {
            // error stays null when errorJson has no "type", because the JSONException is caught
            // and the failure event is still traced.
            String error = null;
            if (errorJson != null) {
                try {
                    error = errorJson.getString("type");
                    errorJson.getString("error_original");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // The event is built from positional arguments: the product id, transaction id, error
            // type and the raw error JSON text fill their slots, and every other slot is empty.
            BiPaymentFailCustomEvent biPaymentFailCustomEvent = new BiPaymentFailCustomEvent(
                    "", "", productId, "", "", transactionId, error, "", "", "", errorJson.toString()
            );
            biPaymentFailCustomEvent.trace();
        }
    }

    @Override
    public void onDestroy() {
        // Checks only for a session id, not the started flag, and sends a session end without a
        // game-info event.
        if (CGSDKBiSession.getSessionId() != null) {
            BiKpiSessionEndEvent sessionEndEvent = new BiKpiSessionEndEvent();
            sessionEndEvent.trace();
        }
    }


    @Override
    public void netWorkConnection(boolean isConnected) {
        super.netWorkConnection(isConnected);
        if (sendBiManager != null) {
            sendBiManager.flush();
        }
    }


    /**
     * Does nothing while a session is already started, so repeated calls emit one start pair. A
     * session id is created only if none exists.
     */
    public static void startGameServer() {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "startGameServer");

        if (isIsSessionStarted()) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("startGameServer return").build());
            return;
        }

        if (TextUtils.isEmpty(CGSDKBiSession.getSessionId())) {
            CGSDKBiSession.createSessionId("");
        }

        // The id is re-checked after creation. The flag is set and the session start plus game
        // info are emitted only once a non-empty id exists.
        if (!TextUtils.isEmpty(CGSDKBiSession.getSessionId())) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("startGameServer sessionid!=null").build());
            setIsSessionStarted(true);
            BiKpiSessionStartEvent sessionStartEvent = new BiKpiSessionStartEvent();
            sessionStartEvent.trace();
            BiGameInfoEvent gameInfoEvent = new BiGameInfoEvent();
            gameInfoEvent.trace();
        }

    }

    public void installedFromShortLink(HashMap<String, Object> params) {
        sdkSingleEventReport(BiSingleEventName.installed_from_shortlink, params);
    }

    public void loginFromShortLink(HashMap<String, Object> params) {
        sdkSingleEventReport(BiSingleEventName.login_from_shortlink, params);
    }

    /**
     * The Inner variants use the enum's name as the event name and post directly through
     * sdkInnerEventReport, bypassing the send queue.
     */
    public void installedFromShortLinkInner(String params) {
        sdkInnerEventReport(BiSingleEventName.installed_from_shortlink.name(), BiSingleEventName.installed_from_shortlink, params);
    }

    public void loginFromShortLinkInner(String params) {
        sdkInnerEventReport(BiSingleEventName.login_from_shortlink.name(), BiSingleEventName.login_from_shortlink, params);
    }

    /**
     * The timestamp is the app live time, or the wall clock in milliseconds when that is zero or
     * negative. Example: getAppLiveTime returning 0 falls back to System.currentTimeMillis().
     */
    public void sdkSingleEventReport(BiSingleEventName eventName, HashMap<String, Object> params) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs(String.format(Locale.getDefault(), " eventName:%s", eventName.name())).build());
        try {

            long time = SystemUtil.getAppLiveTime();
            if (time <= 0) {
                time = System.currentTimeMillis();
            }

            JSONObject dataMsg = CGBiDataMsg.getBiAttributionData(eventName.name(), time);

            Activity activity = ActivityProvider.getActivity();

            JSONObject eventProperties;

            if (params == null) {
                eventProperties = new JSONObject();
            } else {
                // The params map is turned into a JSONObject. sdk_distinct_id is added afterwards
                // and replaces any key of the same name from the caller.
                eventProperties = new JSONObject(params);
            }

            eventProperties.put("sdk_distinct_id", DeviceUtils.getDistinctId(activity));


            dataMsg.put("properties", eventProperties);

            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("sdkCollectionEventReport = " + dataMsg.toString()).build());

            if (sendBiManager != null) {
                // The queued string is the event name directly followed by the JSON, with no
                // separator, for example login_from_shortlink{...}.
                String msg = String.format(Locale.getDefault(), "%s%s", eventName.name(), dataMsg.toString());
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs(msg).build());

                // The message is always queued when a sender exists but flushed only while
                // connected. Otherwise it waits for a later flush, such as the one
                // netWorkConnection triggers.
                sendBiManager.enqueue(msg);

                if (SystemUtil.isNetworkConnected()) {
                    sendBiManager.flush();
                }
            }

        } catch (Exception e) {
            // Any exception is printed and swallowed, so callers get no signal that the event was
            // not queued.
            e.printStackTrace();
        }
    }

    /**
     * Builds a self-attribution event. eventName goes into the payload, while biSingleEventName
     * becomes the queue prefix.
     */
    private void sdkSelfAttributionEventReport(String eventName, BiSingleEventName biSingleEventName, JSONObject params) {

        // Names that CGBiDataMsg does not accept are rejected with an error log of type rum, and
        // nothing is sent.
        if (!CGBiDataMsg.isAvailableSelfAttributionEventName(eventName)) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e).logs(String.format(Locale.getDefault(), "[error] eventName:%s sdkSelfAttributionEventReport fail", eventName)).build());

            return;
        }
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs(String.format(Locale.getDefault(), "sdkSelfAttributionEventReport eventName:%s", eventName)).build());

        try {

            JSONObject dataMsg;

            long time = SystemUtil.getAppLiveTime();
            if (time <= 0) {
                time = System.currentTimeMillis();
            }

            dataMsg = CGBiDataMsg.getBiAttributionData(eventName, time);

            JSONObject eventProperties = new JSONObject();

            Activity activity = ActivityProvider.getActivity();
            String distinctId = DeviceUtils.getDistinctId(activity);
            eventProperties.put("sdk_distinct_id", distinctId);

            if (params != null) {
                // Only the params that getAvailableParams keeps are sent. A size mismatch logs a
                // warning listing the original and the sent params.
                JSONObject realEventParams = CGBiDataMsg.getAvailableParams(params);
                if (params.length() != realEventParams.length()) {
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.w).logs(String.format(Locale.getDefault(), "[warning] eventName:%s sdkSelfAttributionEventReport lost some params. \n original params:%s.\n send params:%s", eventName, params.toString(), realEventParams.toString())).build());
                }
                // The param key is added only if at least one param survived filtering.
                if (realEventParams.length() > 0) {
                    eventProperties.put("param", realEventParams);
                }
            }

            eventProperties.put("ip", "");
            eventProperties.put("os", DeviceUtils.getOsName());
            eventProperties.put("os_version", DeviceUtils.getOsVersion());

            // install_ts is the smaller of the package's first install time and a stored
            // created_ts. Example: first install 1000 and stored created_ts "900" give 900.
            long firstAppInstallTs = SystemUtil.getFirstInstallTime(ActivityProvider.getActivity());

            String createdTsValues = LocalStorageUtils.retrieve(activity, "created_ts", "");
            if (!TextUtils.isEmpty(createdTsValues)) {
                final JSONObject localJsonObject = new JSONObject(createdTsValues);
                // The stored value must be JSON with a created_ts string holding a number.
                // Malformed data throws, and the catch drops the whole event.
                long createdTs = Long.parseLong(localJsonObject.getString("created_ts"));
                eventProperties.put("install_ts", Math.min(firstAppInstallTs, createdTs));
            } else {
                eventProperties.put("install_ts", firstAppInstallTs);
            }

            dataMsg.put("properties", eventProperties);

            // The prefix is the enum's name (self_attribution_event for onTraceData), not
            // eventName, which appears only inside the JSON.
            String msg = String.format(Locale.getDefault(), "%s%s", biSingleEventName.name(), dataMsg.toString());

            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("sdkCollectionEventReport = " + msg).build());
            if (sendBiManager != null) {
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs(msg).build());

                sendBiManager.enqueue(msg);
                if (SystemUtil.isNetworkConnected()) {
                    sendBiManager.flush();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one event straight to the endpoint as a signed HTTP request, without BiSendManager. It
     * is not queued, retried or flushed with the other events.
     */
    public void sdkInnerEventReport(String eventName, BiSingleEventName biSingleEventName, String params) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.e).logs(String.format(Locale.getDefault(), " eventName:%s", biSingleEventName.name())).build());
        try {
            JsonObject props = new JsonObject();

            // params must parse to a JSON object. An array or primitive makes getAsJsonObject
            // throw, the catch swallows it and nothing is sent.
            if (!TextUtils.isEmpty(params)) {
                props = JsonParser.parseString(params).getAsJsonObject();
            }

            BiEvent event = new BiCustomEvent(eventName, props);
            JsonObject dataObj = event.getAttributes();
            // data_version falls back to "2.0" when initialize never set it.
            dataObj.addProperty("data_version", TextUtils.isEmpty(dataVersion) ? "2.0" : dataVersion);
            dataObj.addProperty("app_id", appTag);


            long time = SystemUtil.getAppLiveTime();
            if (time <= 0) {
                time = System.currentTimeMillis();
            }
            dataObj.addProperty("ts", time);

            dataObj.addProperty("event", eventName);

            // An empty session id, or an empty stored recent user id, is sent as "unknown". The
            // user id comes from storage here, not from the current user.
            String session = CGSDKBiSession.getSessionId();
            dataObj.addProperty("session_id", TextUtils.isEmpty(session) ? "unknown" : session);

            // uid 为空时使用预设值
            String userId = LocalStorageUtils.retrieve(ActivityProvider.getApplicationContext(), "CONTEXT_UTILS_RECENTLY_USERID", null);
            dataObj.addProperty("user_id", TextUtils.isEmpty(userId) ? "unknown" : userId);

            dataObj.add("properties", event.getProperties());

            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("sdkInnerEventReport = " + dataObj.toString()).build());

            final String tag = biSingleEventName.mtag;
            // The signature covers the enum's tag, the same timestamp as the payload's ts, and the
            // enum's key, so both the URL and the body carry one time value.
            final String signature = EncryptionUtils.makeSignature(tag, String.valueOf(time), biSingleEventName.mkey);
            // Example: tag "t" and time 12345 give "?tag=t&timestamp=12345&num=1&signature="
            // followed by the computed signature, appended to the current endpoint.
            final String params2Url = "?tag=" + tag + "&timestamp=" + time + "&num=1&signature=" + signature;

            String endpoint2Url = endpoint + params2Url;
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("sdkInnerEventReport sdk_collection events params, request url = " + endpoint2Url + " message = : " + dataObj.toString()).build());

            CGStringRequest stringRequest = new CGStringRequest(endpoint2Url, dataObj.toString(), new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("sdkInnerEventReport sdk_collection  events flushed success, request: " + response).build());
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // A failed request is reported to the shared connectivity checker under the BI
                    // module before being logged.
                    CGDomainConnectivityChecker.getInstance().reportRequestFailure(CGBaseLogBean.BI_MODULE);
                    LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("sdkInnerEventReport sdk_collection events flushed, error: " + error.toString()).build());

                }
            });
            // The request goes onto the shared network queue. Success or failure only shows up in
            // the listeners' logs.
            NetworkUtils.add(stringRequest);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the base attributes of an empty-named custom event, with data_version, app_id and
     * user_id added, as a JSON string. Unlike sdkInnerEventReport, it adds no ts, event or
     * session_id, and takes the user id from ActivityProvider. It returns null if extraParams is
     * not a JSON object.
     */
    public String getBiBaseData(String extraParams) {
        String result = null;
        try {
            JsonObject props = new JsonObject();
            if (!TextUtils.isEmpty(extraParams)) {
                props = JsonParser.parseString(extraParams).getAsJsonObject();
            }

            BiEvent event = new BiCustomEvent("", props);

            JsonObject dataObj = event.getAttributes();
            dataObj.addProperty("data_version", TextUtils.isEmpty(dataVersion) ? "2.0" : dataVersion);
            dataObj.addProperty("app_id", appTag);

            // uid 为空时使用预设值
            String userId = ActivityProvider.getUserId();
            dataObj.addProperty("user_id", TextUtils.isEmpty(userId) ? "unknown" : userId);

            dataObj.add("properties", event.getProperties());

            result = dataObj.toString();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Puts data_version, app_id, user_id and session_id into the properties object instead of the
     * attributes. A missing session becomes an empty string here rather than "unknown". It returns
     * null on parse failure.
     */
    public String getBiBaseDataProperties(String extraParams) {
        String result = null;
        try {
            JsonObject props = new JsonObject();
            if (!TextUtils.isEmpty(extraParams)) {
                props = JsonParser.parseString(extraParams).getAsJsonObject();
            }

            BiEvent event = new BiCustomEvent("", props);

            event.getProperties().addProperty("data_version", TextUtils.isEmpty(dataVersion) ? "2.0" : dataVersion);
            event.getProperties().addProperty("app_id", appTag);
            String userId = ActivityProvider.getUserId();
            event.getProperties().addProperty("user_id", TextUtils.isEmpty(userId) ? "unknown" : userId);
            String session = CGSDKBiSession.getSessionId();
            event.getProperties().addProperty("session_id", TextUtils.isEmpty(session) ? "" : session);

            result = event.getProperties().toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }


    @Override
    public void onTraceData(String eventName, JSONObject params, int whichDataChannel) {

        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs(String.format(Locale.getDefault(), "[century game] CGBi onTraceData whichDataChannel:%d, whichDataChannel & CGDataChannelType.THINKINGGAME:%d",
                whichDataChannel, whichDataChannel & 4)).build());

        // 4: THINKINGGAME 数据通道
        if (whichDataChannel == -1 || (whichDataChannel & 4) != 0) {
            // Replacing a null here also gives the self-attribution branch an object when both
            // bits match. With only bit 64 set, a null reaches sdkSelfAttributionEventReport,
            // which skips params when they are null.
            if (params == null) {
                params = new JSONObject();
            }
            // This exact name is routed to the dedicated DSC event, which takes the params object
            // directly and bypasses traceEvent's initialization check.
            if ("BiKpiDscDataEvent".equals(eventName)) {
                BiKpiDscDataEvent biKpiDscDataEvent = new BiKpiDscDataEvent(params);
                biKpiDscDataEvent.trace();
            } else {
                traceEvent(eventName, params);
            }
        }

        // 64: 自归因数据通道
        if (whichDataChannel == -1 || (whichDataChannel & 64) != 0) {
            sdkSelfAttributionEventReport(eventName, BiSingleEventName.self_attribution_event, params);
        }
    }

    public void traceEvent(String eventName, JSONObject properties) {
        // Refuses events until initialize or its domain callback set moduleInitialized. Outside
        // production it shows a toast, otherwise it only logs.
        if (!moduleInitialized) {

            if (!RuntimeConstantsUtils.isProduction()) {

                // 非生产环境下弹出提示
                ActivityProvider.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(ActivityProvider.getActivity(), "[CaltaNix error] bi module has not initialed", Toast.LENGTH_LONG).show();
                    }
                });

            } else {
                LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG,CGBaseLogBean.BI_MODULE).module(CGBaseLogBean.BI_MODULE).logLevel(CGLog.LogLevel.d).logs("[CaltaNix error] bi module has not initialed").build());

            }

            return;
        }

        // properties must be non-null, since toString is called on it. onTraceData guarantees that
        // by replacing null with an empty object.
        JsonObject props = new JsonParser().parse(properties.toString()).getAsJsonObject();

        BiEvent event;
        // eventName must be non-null, because a switch on a null String throws
        // NullPointerException.
        switch (eventName) {
            // The three KPI names emit their dedicated events and ignore the supplied properties.
            case "session_start":
                BiKpiSessionStartEvent sessionStartEvent = new BiKpiSessionStartEvent();
                sessionStartEvent.trace();
                return;
            case "session_end":
                BiKpiSessionEndEvent sessionEndEvent = new BiKpiSessionEndEvent();
                sessionEndEvent.trace();
                return;
            case "new_user":
                BiKpiNewUserEvent newUserEvent = new BiKpiNewUserEvent();
                newUserEvent.trace();
                return;
            case "payment":
                // payment is tagged Core. Every other name becomes a Custom-tagged event carrying
                // the properties.
                event = new BiCustomEvent(eventName, EventTag.Core, props);
                break;
            default:
                event = new BiCustomEvent(eventName, EventTag.Custom, props);
        }
        event.trace();

    }

    /**
     * Queues the event's tag name directly followed by its string form. It flushes while connected
     * and drops the event when no sender exists.
     */
    public void traceEvent(BiEvent event) {
        if (sendBiManager != null) {
            sendBiManager.enqueue(String.format(Locale.getDefault(), "%s%s", event.getEventTag().name(), event.toString()));
            if (SystemUtil.isNetworkConnected()) {
                sendBiManager.flush();
            }
        }
    }

}
