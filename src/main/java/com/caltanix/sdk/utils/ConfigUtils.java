/*
 * Loads the SDK's remote configuration into static state and keeps the device clock calibrated.
 * loadConfig(listener) first answers from the local cache when the stored meta ID matches the
 * current build. It then asks the CDN list (requestCDNConfig) for config hosts, picks a reachable
 * one through a domain check, and fetches it in loadRemoteConfig; an empty host list goes through
 * remoteConfigTryBackup, which may switch to the backup endpoint. loadRemoteConfig sends a POST
 * signed by makeSignature, decrypts the config for versions 3.0 and 4.0, and saves the config
 * together with configMetaID. A handler on the main looper repeats handleCalibrate every five
 * minutes, and setAcc relies on accJson having been filled from an earlier CDN response.
 */
package com.caltanix.sdk.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGOptions;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.domain.CGDomainConnectivityChecker;
import com.caltanix.sdk.internal.CGJsonRequest;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeSet;

import domaincheck.DomainCheckCallback;
import domaincheck.DomainCheckTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConfigUtils {
    private static final String LOG_TAG = ConfigUtils.class.getSimpleName();
    /**
     * Storage key for the cached config JSON; the cache is used only when it is present together
     * with a matching KEY_CONFIG_META_ID value.
     */
    private static final String KEY_CONFIG = "config_set";
    private static final String KEY_CONFIG_META_ID = "config_meta_id";
    private static final String SALT = "YOUR_SEID_SALT";
    /**
     * Delay between time calibrations; both handleCalibrate and a successful encrypted config
     * response queue the next run with this delay.
     */
    private static final long CALIBRATE_INTERVAL = 5 * 60 * 1000L;  //5 minute
    // The ping gives up after 3.5 s; the wait for its answer ends a little later in any case.
    private static final long PING_WAIT_MILLIS = 5000L;

    /**
     * Recomputed on every loadConfig call; loadRemoteConfig saves it next to the config, so a
     * remote load must follow a loadConfig call to store the right ID.
     */
    private static String configMetaID;
    /**
     * Last loaded config, or null before any load; it is replaced on a cache hit, on a remote
     * response, or by the cached copy after a network error.
     */
    private static JSONObject configSet;
    /**
     * Handler bound to the main looper; every message it handles runs handleCalibrate, and the
     * callers post only message code 0 and only when none is pending.
     */
    private static TimerHandler mTimerHandler = new TimerHandler(Looper.getMainLooper());
    /**
     * Country-to-value map taken from the CDN response's "acc" object; it stays null until a CDN
     * response carries one, and setAcc then does nothing.
     */
    private static JSONObject accJson = null;
    /**
     * Value returned by getAcc until setAcc finds a mapping for the country code.
     */
    private static String acc = "APA";

    public static String getAcc() {
        return acc;
    }

    /**
     * Result callback for both loadConfig variants; in the remote path, calls are made only while
     * CGSdk.isSdkInstalled() is false.
     */
    public interface OnLoadConfigListener {
        void onSuccess(JSONObject configSet);

        void onError(CGError error);
    }

    /**
     * Callback for requestCDNConfig: success receives the "fpcs.host" array, and failure is called
     * when no CDN URL is left or the response cannot be parsed.
     */
    public interface ProConfigListener {
        void success(JSONArray jsonArray);

        void failure();
    }

    /**
     * Hashes "gameId-environment-configVersion-gameVersion"; for "g1", "sandbox", "4.0", "1.2.0"
     * it returns md5("g1-sandbox-4.0-1.2.0"), so changing any of the four values makes the cache
     * miss.
     */
    private static String getConfigMetaID(final String gameId, final String environment,
                                          final String configVersion,
                                          final String gameVersion) {
        return DeviceUtils.md5(String.format(
                "%s-%s-%s-%s", gameId, environment, configVersion, gameVersion));
    }

    /**
     * Returns null until one of the load paths has set configSet.
     */
    public static JSONObject getConfigSet() {
        return configSet;
    }

    /**
     * Drives the periodic calibration; handleMessage ignores the message contents and always
     * calibrates.
     */
    public static class TimerHandler extends Handler {

        public TimerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // handleCalibrate queues the next message itself, so each run schedules the following
            // one.
            ConfigUtils.handleCalibrate();
        }
    }

    /**
     * Fetches the server timestamp through a GET request; the region default (China or other) is
     * passed to RuntimeConstantsUtils.getTimeUrl, which picks the final URL. The next run is
     * queued synchronously after the request is enqueued, so the five-minute loop continues
     * whether or not the request succeeds.
     */
    public static void handleCalibrate() {
        String calibrateUrl = RuntimeConstantsUtils.getTimeUrl(ActivityProvider.isChina ? "https://time-cn.example/ts" : "https://time.example/ts");
        CGJsonRequest cgJsonRequest = new CGJsonRequest(Request.Method.GET, calibrateUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without "ts" throws here; the catch below logs it, and no time is
                    // saved for that run.
                    long ts = response.getLong("ts");
                    // A non-positive ts falls back to local time, so an open time is still stored.
                    SystemUtil.saveApkOpenTime(ts > 0 ? ts : System.currentTimeMillis());
                    if (ts > 0) {
                        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs(String.format("current calibrate Url: %s ;current calibrate time: %s", calibrateUrl, ts)).build());
                        // Only a positive server time is passed, by reflection, to the static
                        // calibrateTime(long) of the named helper class.
                        ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.marketing.thinkinggame.CGThinkinggameHelper", "calibrateTime", new Class[]{long.class}, ts);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("time calibrate error!").build());
            }
        });
        // 5000 ms timeout with two retries and Volley's default backoff multiplier.
        cgJsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, 2, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NetworkUtils.add(cgJsonRequest);
        // Both this method and loadRemoteConfig post message 0; the hasMessages check keeps at
        // most one pending, so the interval does not shrink when both run.
        if (mTimerHandler != null && !mTimerHandler.hasMessages(0)) {
            mTimerHandler.sendEmptyMessageDelayed(0, CALIBRATE_INTERVAL);
        }
    }

    /**
     * Holds the class lock for the whole call, which is the same monitor the ping wait uses. On a
     * cache hit the listener gets onSuccess at once, but the CDN and remote refresh still run, and
     * its onSuccess also fires while the SDK is not installed, so a listener can receive two
     * successes. A corrupt cached JSON raises JSONException, which is only logged, and the CDN
     * request still starts.
     */
    public static synchronized void loadConfig(final OnLoadConfigListener listener) {
        try {

            String savedStrConfigMetaID
                    = LocalStorageUtils.retrieve(ActivityProvider.getActivity(),
                    KEY_CONFIG_META_ID, null);
            String savedStrConfig
                    = LocalStorageUtils.retrieve(ActivityProvider.getActivity(),
                    KEY_CONFIG, null);

            // Must be computed before the remote request, because loadRemoteConfig stores this
            // value as the meta ID of the new cache.
            configMetaID = getConfigMetaID(ActivityProvider.getGameId(),
                    RuntimeConstantsUtils.getEnvironment(),
                    RuntimeConstantsUtils.getConfigVersion(),
                    DeviceUtils.getGameVersionName(ActivityProvider.getActivity()));
            // All three values must be present and the stored ID must equal the current one; a
            // change in game, environment, config version or game version falls through to the
            // remote path only.
            if (configMetaID != null && savedStrConfigMetaID != null && savedStrConfig != null
                    && configMetaID.equals(savedStrConfigMetaID)) {
                configSet = new JSONObject(savedStrConfig);
                // save time
                SystemUtil.saveApkOpenTime(System.currentTimeMillis());
                listener.onSuccess(configSet);
                LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("load config from cache success").build());
            } else {
                LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("loadRemoteConfig").build());
            }
            // A web URL from CGOptions is applied only when it is non-empty; otherwise
            // ActivityProvider keeps its current value.
            String webUrl = CGOptions.getInstance().getWeb();
            if (!TextUtils.isEmpty(webUrl)) {
                ActivityProvider.setWebUrl(webUrl);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Default language resources are installed before any network call, so text is available
        // even if every request fails.
        LanguageResourceUtils.setDefaultResource();
        // The CDN walk starts at index 0; production mode is chosen only when the environment
        // string equals "production" exactly.
        requestCDNConfig(new ProConfigListener() {
            @Override
            public void success(JSONArray jsonArray) {
                // A non-empty host list goes to the domain check; a null or empty list goes to the
                // backup-ping path instead.
                if (jsonArray != null && jsonArray.length() > 0) {
                    List<String> urls = new ArrayList<>();
                    for (int i = 0, size = jsonArray.length(); i < size; i++) {
                        // optString with a default of "" turns non-string entries into empty
                        // candidates rather than failing the loop.
                        urls.add(jsonArray.optString(i, ""));
                    }
                    DomainCheckTask task = new DomainCheckTask(urls, "fpcs", new DomainCheckCallback() {
                        @Override
                        public void domainConnectivityCheckCallback(final CGError cgError, final String url, String checkType) {
                            // The check's callback is moved onto the current activity's UI thread
                            // before the listener or the endpoint is touched.
                            ActivityProvider.getActivity().runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (cgError != null) {
                                        String errorJson = cgError.toJsonString();
                                        LogUtil.terminal(LogUtil.LogType.e, null, LOG_TAG, "Fpcs DomainConnectivityCheck error:" + errorJson);
                                        // A check failure is reported as
                                        // FailedToConnectToConfigServer only before the SDK is
                                        // installed; afterwards it is only logged.
                                        if(!CGSdk.isSdkInstalled()) {
                                            listener.onError(CGError.FailedToConnectToConfigServer);
                                        }
                                    } else {
                                        // A success with an empty URL neither loads the config nor
                                        // calls the listener.
                                        if (!TextUtils.isEmpty(url)) {
                                            // The endpoint must be set first, because
                                            // loadRemoteConfig reads it through getConfigEndpoint
                                            // when it does not use the backup.
                                            RuntimeConstantsUtils.setConfigEndpoint(url);
                                            loadRemoteConfig(listener);
                                        }
                                    }
                                }
                            });
                        }
                    });
                    CGDomainConnectivityChecker.getInstance().addTask(task);
                } else {
                    remoteConfigTryBackup(listener);
                }

            }

            @Override
            public void failure() {
                // Reached when the CDN URL list is exhausted or a CDN response fails to parse.
                listener.onError(CGError.FailedToConnectToCdn);
            }
        }, RuntimeConstantsUtils.getEnvironment().equals("production"), 0);

    }

    /**
     * Variant that falls back to a caller-supplied config string. The ping wait blocks the calling
     * thread for up to PING_WAIT_MILLIS while it keeps this method's class lock. Any exception,
     * including a null proConfig reaching contains or unparsable JSON, ends in
     * ProConfigEmptyError.
     */
    public static synchronized void loadConfig(String proConfig, final OnLoadConfigListener listener) {
        try {
            LanguageResourceUtils.setDefaultResource();

            String savedStrConfigMetaID
                    = LocalStorageUtils.retrieve(ActivityProvider.getActivity(),
                    KEY_CONFIG_META_ID, null);
            String savedStrConfig
                    = LocalStorageUtils.retrieve(ActivityProvider.getActivity(),
                    KEY_CONFIG, null);
            configMetaID = getConfigMetaID(ActivityProvider.getGameId(),
                    RuntimeConstantsUtils.getEnvironment(),
                    RuntimeConstantsUtils.getConfigVersion(),
                    DeviceUtils.getGameVersionName(ActivityProvider.getActivity()));

            // The reachability probe runs only when a backup endpoint is configured; otherwise the
            // primary endpoint stays selected.
            if (!TextUtils.isEmpty(RuntimeConstantsUtils.getConfigEndpointBackup())) {
                final String configurl = RuntimeConstantsUtils.getConfigEndpoint(RuntimeConstantsUtils.getEnvironment());
                String[] items = configurl.split("/");
                if (items.length > 0) {
                    SystemUtil.ping(new SystemUtil.pingCallBack() {
                        @Override
                        public void connect(boolean isconnect) {
                            if (!isconnect) {
                                // Only the flag is set here; the switch to the backup URL happens
                                // later, when loadRemoteConfig chooses its URL.
                                RuntimeConstantsUtils.setUseBackup(true);
                                LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).methodName("loadConfig").eventParams(configurl).eTag("install-fpcs-use-backupurl").logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.d).logs("use backup url as for net is unavailable").build());
                            }
                            // Wakes the waiting thread early, so it does not sit out the full
                            // timeout once the ping has answered.
                            synchronized (ConfigUtils.class) {
                                ConfigUtils.class.notifyAll();
                            }
                        }
                    }, items[2]);
                    try {
                        synchronized (ConfigUtils.class) {
                            // wait releases the class lock, which lets the callback enter its
                            // synchronized block; the wait ends on notifyAll or at the timeout,
                            // and an interrupt is only logged.
                            ConfigUtils.class.wait(PING_WAIT_MILLIS);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }


                }

            }

            // On a cache hit the cached config is used and marked "sdk_inited" true.
            if (configMetaID != null && savedStrConfigMetaID != null && savedStrConfig != null
                    && configMetaID.equals(savedStrConfigMetaID)) {
                configSet = new JSONObject(savedStrConfig);
                configSet.put("sdk_inited", true);
                // save time
                SystemUtil.saveApkOpenTime(System.currentTimeMillis());
                listener.onSuccess(configSet);
                LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("load config from cache success").build());
            } else {
                // A plain substring test on the whole string: with environment "production", any
                // "sandbox" text anywhere in proConfig rejects it, and configSet is left
                // unchanged.
                if ((RuntimeConstantsUtils.getEnvironment().equals("production") && proConfig.contains("sandbox"))
                        || (RuntimeConstantsUtils.getEnvironment().equals("sandbox") && proConfig.contains("production"))) {
                    listener.onError(CGError.ProConfigWrongEnviroment);
                    return;
                }
                // The supplied config is marked "sdk_inited" false, which separates it from a
                // cached one.
                configSet = new JSONObject(proConfig);
                configSet.put("sdk_inited", false);
                // save time
                SystemUtil.saveApkOpenTime(System.currentTimeMillis());
                listener.onSuccess(configSet);
                LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("load pro config from success").build());
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in this method, including a wrong or empty supplied config, is reported
            // as ProConfigEmptyError.
            CGError error = CGError.ProConfigEmptyError;
            listener.onError(error);
            LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs(LogUtil.getJsonFormate(error.toJsonString(), "ProConfigEmptyError:")).build());
        }
    }

    /**
     * POSTs the config request to the primary or backup endpoint and handles three outcomes. With
     * status 1 it stores the config and its meta ID; any other status gives
     * InvalidConfigRequestData. A network error falls back to the cached config whatever its meta
     * ID. In every branch the listener is called only while the SDK is not installed.
     */
    private static void loadRemoteConfig(final OnLoadConfigListener listener) {

        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("loadRemoteConfig start").build());
        final Activity activity = ActivityProvider.getActivity();
        final String configVersion = RuntimeConstantsUtils.getConfigVersion();
        final HashMap<String, String> parameters = new HashMap<>();
        parameters.put("game_id", ActivityProvider.getGameId());
        parameters.put("version", configVersion);
        parameters.put("environment", RuntimeConstantsUtils.getEnvironment());
        String gameVersion = DeviceUtils.getGameVersionName(activity);

        // Any game version that is empty or rejected by isMoreDigitVersion is sent as "0.0.1".
        if (TextUtils.isEmpty(gameVersion) || !LibStringUtil.isMoreDigitVersion(gameVersion)) {
            gameVersion = "0.0.1";
        }
        parameters.put("game_version", gameVersion);
        // android_id and device_id both carry the same Android ID value.
        parameters.put("android_id", DeviceUtils.getAndroidId(activity));
        parameters.put("device", RuntimeConstantsUtils.getPlatform());
        parameters.put("service_name", "request_config");
        parameters.put("device_id", DeviceUtils.getAndroidId(activity));
        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).methodName("loadRemoteConfig").logLevel(CGLog.LogLevel.d).eTag("install-fpcs-request").eventParams(parameters.toString()).logs(LogUtil.getJsonFormate(parameters.toString(), "Request for game config, parameters: ")).build());
        // The flag set by a failed ping decides between the backup endpoint and the environment's
        // primary endpoint.
        final String requestUrl = RuntimeConstantsUtils.isUseBackup() ?
                RuntimeConstantsUtils.getConfigEndpointBackup() :
                RuntimeConstantsUtils.getConfigEndpoint(RuntimeConstantsUtils.getEnvironment());
        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("Request for game config, url: " + requestUrl).build());
        CGJsonRequest jsonRequest = new CGJsonRequest(Request.Method.POST, requestUrl, parameters, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // A response without "status" throws and is reported as FailedToParseConfig.
                    int status = response.getInt("status");
                    // A returned country code updates ActivityProvider and acc; setAcc can map it
                    // only if an earlier CDN response filled accJson.
                    if (response.has("country_code")) {
                        String countryCode = response.getString("country_code");
                        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d)
                                .logs(String.format(Locale.getDefault(), "[fetchCountryCode] Fpcs response, country_code = %s", countryCode)).build());
                        ActivityProvider.countryCode = countryCode;
                        setAcc(countryCode);
                    }
                    if (TextUtils.isEmpty(ActivityProvider.countryCode)) {
                        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logType(CGLog.LogType.rum)
                                .logs("[fetchCountryCode] Fpcs hasn't counturyCode info").build());
                    }
                    // Called even when the response has no country code, in which case it receives
                    // the value ActivityProvider already held, possibly empty.
                    CountryInfo.getInstance().onFetchCountryCodeResult(ActivityProvider.countryCode);
                    if (status == 1) {
                        // For config versions "3.0" and "4.0", config_set is ciphertext decrypted
                        // with the sign key; for other versions it is read as a plain JSON object.
                        if ("4.0".equals(configVersion) || "3.0".equals(configVersion)) {
                            String cipher = response.getString("config_set");
                            ActivityProvider.keyId = response.has("idx") ? response.getString("idx") : "";
                            LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("idx:" + ActivityProvider.keyId).build());
                            LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("cipher:" + cipher).build());
                            // In this branch "ts" is required; a missing value throws and the
                            // whole response becomes FailedToParseConfig.
                            long ts = response.getLong("ts");
                            SystemUtil.saveApkOpenTime(ts > 0 ? ts : System.currentTimeMillis());
                            if (ts > 0) {
                                ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.marketing.thinkinggame.CGThinkinggameHelper", "calibrateTime", new Class[]{long.class}, ts);
                            }
                            if (mTimerHandler != null && !mTimerHandler.hasMessages(0)) {
                                mTimerHandler.sendEmptyMessageDelayed(0, CALIBRATE_INTERVAL);
                            }
                            String plaintext = DeviceUtils.decryptAES(cipher, ActivityProvider.getSignKey());
                            LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).methodName("loadRemoteConfig").eTag("install-fpcs-request").eventParams(parameters.toString()).logs("config response" + plaintext).build());
                            configSet = new JSONObject(plaintext);
                        } else {
                            configSet = response.getJSONObject("config_set");
                        }

                        // A "tool" section, when present, is passed on to ActivityProvider.
                        if (configSet != null && configSet.has("tool")) {
                            JSONObject toolConfig = configSet.getJSONObject("tool");
                            if (toolConfig != null) {
                                ActivityProvider.setToolConfig(toolConfig);
                            }
                        }
                        // Saving the config and the meta ID together makes the next loadConfig
                        // with the same build inputs a cache hit.
                        LocalStorageUtils.save(activity, KEY_CONFIG, configSet.toString());
                        LocalStorageUtils.save(activity, KEY_CONFIG_META_ID, configMetaID);
                        // After the SDK is installed, refreshes update configSet and the cache
                        // without calling the listener.
                        if(!CGSdk.isSdkInstalled()) {
                            listener.onSuccess(configSet);
                        }
                        // Lottie splash caching runs after the listener call in its own try, so a
                        // failure here cannot turn a loaded config into a parse error.
                        try {
                            String strLottieSplashUrl = optLottieSplashUrl(configSet);
                            if (!TextUtils.isEmpty(strLottieSplashUrl)) {
                                Object object = ReflectionUtils.invokeStaticMethod("com.caltanix.lottie.LottieHelp", "getInstance", null);
                                if (object != null) {
                                    ReflectionUtils.invokeInstanceMethod(object, "cacheLottieSplash", new Class[]{String.class}, strLottieSplashUrl);
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    } else {
                        // Any status other than 1 means the server rejected the request; nothing
                        // is cached.
                        CGError error = CGError.InvalidConfigRequestData;
                        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.d).methodName("loadRemoteConfig").eTag("install-fpcs-request").eventParams(parameters.toString()).errorCode(error.getErrCode()).logs(LogUtil.getJsonFormate(response.toString(), "Invalid configuration response: ")).build());
                        if(!CGSdk.isSdkInstalled()) {
                            listener.onError(error);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    CGError error = CGError.FailedToParseConfig;
                    LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e).methodName("loadRemoteConfig").eTag("sdk-exception").eventParams(parameters.toString()).errorCode(error.getErrCode()).logs("configuration request exception: " + e.getMessage()).build());
                    if(!CGSdk.isSdkInstalled()) {
                        listener.onError(error);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                String errorMsg = error.toString();
                LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.d).methodName("loadRemoteConfig").eTag("sdk-exception").eventParams(parameters.toString()).logs("load config error errorMsg: " + errorMsg).build());
                // Falls back to the last cached config even when its meta ID does not match the
                // current build.
                String savedConfig = LocalStorageUtils.retrieve(
                        activity, KEY_CONFIG, null);
                if (savedConfig != null) {
                    try {
                        configSet = new JSONObject(savedConfig);
                        if(!CGSdk.isSdkInstalled()) {
                            listener.onSuccess(configSet);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        CGError err = CGError.FailedToParseConfig;
                        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e).methodName("loadRemoteConfig").eTag("sdk-exception").eventParams(parameters.toString()).errorCode(err.getErrCode()).logs("load config from local cache" + savedConfig).build());
                        if(!CGSdk.isSdkInstalled()) {
                            listener.onError(err);
                        }
                    }
                } else {
                    CGError err = CGError.FailedToConnectToConfigServer;
                    LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logType(CGLog.LogType.rum).logLevel(CGLog.LogLevel.e).methodName("loadRemoteConfig").eTag("sdk-exception").eventParams(parameters.toString()).errorCode(err.getErrCode()).logs("Can neither load config from server nor load config from local cache").build());
                    if(!CGSdk.isSdkInstalled()) {
                        listener.onError(err);
                    }
                }
            }
        });
        // The signature covers the same parameter map that is sent; the map is not changed after
        // this line, so the two agree.
        jsonRequest.setAuth(ConfigUtils.makeSignature(parameters));
        // 5000 ms timeout with Volley's default retry count and backoff.
        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NetworkUtils.add(jsonRequest);
    }


    /**
     * Joins the values in ascending key order, each followed by "#", then appends the sign key and
     * hashes the text. For {"b":"2","a":"1"} the text is "1#2#" plus the key, and the result is
     * "FP gameId:" plus its md5. A null value is appended as "null", and an empty map hashes the
     * key alone.
     */
    public static String makeSignature(Map<String, String> params) {
        // order requests parameters
        TreeSet<String> orderedKeys = new TreeSet<>(params.keySet());

        String signText = "";
        for (String key : orderedKeys) {
            String value = params.get(key);
            signText += value + "#";
        }

        signText += ActivityProvider.getSignKey();

        return String.format("FP %s:%s",
                ActivityProvider.getGameId(),
                DeviceUtils.md5(signText));
    }

    /**
     * Returns config.lottie_splash_all_url, or "" when json is null, has no "config" object, or
     * the value is missing or empty.
     */
    private static String optLottieSplashUrl(JSONObject json) {
        if (json == null) {
            return "";
        }
        String lottieSplashUrl = "";
        if (json.has("config")) {
            JSONObject configJson = json.optJSONObject("config");
            if (configJson != null && configJson.has("lottie_splash_all_url")) {
                String tmp = configJson.optString("lottie_splash_all_url", "");
                if (!TextUtils.isEmpty(tmp)) {
                    lottieSplashUrl = tmp;
                }
            }
        }
        return lottieSplashUrl;
    }

    /**
     * Same ping-and-wait as the proConfig variant. Holding the class lock while waiting is
     * required for wait(). Without the ping callback's notifyAll, the wait ends after
     * PING_WAIT_MILLIS.
     */
    private static synchronized void remoteConfigTryBackup(final OnLoadConfigListener listener) {
        // With no backup endpoint the ping is skipped and the primary endpoint is loaded directly.
        String configbackup = RuntimeConstantsUtils.getConfigEndpointBackup();
        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("configbackup:" + configbackup).build());
        if (!TextUtils.isEmpty(configbackup)) {
            String url = RuntimeConstantsUtils.getConfigEndpoint(RuntimeConstantsUtils.getEnvironment());
            // The host is taken at index 2, the same split as in the proConfig variant.
            String[] items = url.split("/");
            if (items.length > 0) {
                SystemUtil.ping(new SystemUtil.pingCallBack() {
                    @Override
                    public void connect(boolean isconnect) {
                        if (!isconnect) {
                            LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("connect:" + isconnect).build());
                            RuntimeConstantsUtils.setUseBackup(true);
                        }
                        synchronized (ConfigUtils.class) {
                            ConfigUtils.class.notifyAll();
                        }
                    }
                }, items[2]);
                try {
                    synchronized (ConfigUtils.class) {
                        ConfigUtils.class.wait(PING_WAIT_MILLIS);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

        // Always runs, even when the wait times out before the ping answers, in which case the
        // primary endpoint is used.
        loadRemoteConfig(listener);
    }

    /**
     * Walks the CDN URL list by index: each Volley error retries with index + 1, and failure is
     * called as soon as the getter returns an empty URL. With two URLs that both fail, indexes 0
     * and 1 error out and index 2 yields "", so failure is called.
     */
    public static void requestCDNConfig(final ProConfigListener listener, final boolean isProduction, final int urlindex) {
        String cdnUrl;
        if (ActivityProvider.isChina) {
            cdnUrl = RuntimeConstantsUtils.getChinaCDNUrlFromArray(isProduction, urlindex);
        } else {
            cdnUrl = RuntimeConstantsUtils.getCdnUrlFromArray(isProduction, urlindex);
        }

        if (TextUtils.isEmpty(cdnUrl)) {
            listener.failure();
            return;
        }
        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("requestCDNConfig cdnUrl:" + cdnUrl).build());

        HashMap<String, String> requestMap = new HashMap<>();
        // Marks the request as a CDN lookup through the service_name parameter.
        requestMap.put("service_name", "cdn_request");
        CGJsonRequest cgJsonRequest = new CGJsonRequest(Request.Method.GET, cdnUrl, requestMap,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // response looks like {"fpcs":{"host":[...]}}
                        if (response == null) {
                            listener.failure();
                        } else {
                            LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, response.toString());
                            try {
                                // success is called only when the response holds "fpcs" with a
                                // "host" array.
                                if (response.has("fpcs")) {
                                    JSONObject proConfig = response.getJSONObject("fpcs");
                                    if (proConfig.has("source")) {
                                        // The "source" value is hashed with SALT, stored under
                                        // KEY_CG_SEID, and set as the "cg-seid" request header.
                                        LocalStorageUtils.save(ActivityProvider.getActivity(),
                                                LocalStorageUtils.KEY_CG_SEID, DeviceUtils.md5(String.format("%s%s", proConfig.getString("source"), SALT)));
                                        HashMap<String, String> headers = new HashMap<>();
                                        headers.put("cg-seid", DeviceUtils.md5(String.format("%s%s", proConfig.getString("source"), SALT)));
                                        ActivityProvider.setHeaders(headers);
                                    }
                                    if (proConfig.has("host")) {
                                        JSONArray urls = proConfig.getJSONArray("host");
                                        listener.success(urls);
                                    }

                                }
                                // Stored for setAcc, which reads it when a config response brings
                                // a country code.
                                if (response.has("acc")) {
                                    accJson = response.getJSONObject("acc");
                                }
                                // Resource hashes are requested after every parsed response,
                                // whether or not it contained "fpcs".
                                LanguageResourceUtils.requestResourceMd5();
                            } catch (Exception e) {
                                e.printStackTrace();
                                LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logType(CGLog.LogType.rum).logs("requestCDNConfig Exception:" + e.getMessage()).build());
                                listener.failure();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed URL, after Volley's retries, moves the walk to the next index
                        // instead of ending it.
                        int nextIndex = urlindex + 1;
                        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("try requestCDNConfig start:" + nextIndex).build());
                        requestCDNConfig(listener, isProduction, nextIndex);
                        LogUtil.terminal(new CGNormalReportLog.Builder(CGBaseLogBean.CORE_MODULE, LOG_TAG).logLevel(CGLog.LogLevel.d).logs("try requestCDNConfig end:" + nextIndex).build());
                    }
                });
        // 5000 ms timeout with Volley's default retry count and backoff.
        cgJsonRequest.setRetryPolicy(new DefaultRetryPolicy(5000, DefaultRetryPolicy.DEFAULT_MAX_RETRIES, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        NetworkUtils.add(cgJsonRequest);
    }

    /**
     * Looks up the country code in accJson and otherwise uses its "default" entry. For
     * {"US":"x","default":"y"} and code "DE", acc becomes "y". With a null accJson, or a missing
     * "default" (whose JSONException is caught), acc keeps its previous value.
     */
    private static void setAcc(String countryCode) {
        if (accJson != null) {
            try {
                String accTmp;
                if (accJson.has(countryCode)) {
                    accTmp = accJson.getString(countryCode);
                } else {
                    accTmp = accJson.getString("default");
                }
                acc = accTmp;
                ActivityProvider.setAcc(acc);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
}
