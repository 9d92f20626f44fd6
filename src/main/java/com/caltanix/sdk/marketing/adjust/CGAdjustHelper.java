/*
 * Wraps the Adjust attribution SDK in a single shared marketing helper. initialize reads a JSON
 * config, builds an AdjustConfig with listeners, consent and tracker settings, and starts the SDK.
 * After that, the tracking and ad-revenue methods forward events to Adjust, each carrying the
 * current uid, role id and device ids. onUserLogin and onUserInfoUpdate fill the static uid and
 * role id, and the attribution listener writes attribution fields to local storage, where
 * getCampaign, getAdjustAttribution and isHighQualityUserFromAds read them back. Deeplink, payload
 * and sharing work is handed to a MarketingPresenter. The attribution click label reaches the
 * registered listener once both it and a uid are known.
 */
package com.caltanix.sdk.marketing.adjust;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.AdjustSessionFailure;
import com.adjust.sdk.AdjustSessionSuccess;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeeplinkResponseListener;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.adjust.sdk.OnSessionTrackingFailedListener;
import com.adjust.sdk.OnSessionTrackingSucceededListener;
import com.adjust.sdk.oaid.AdjustOaid;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.dynamicproxy.ApiAnnotation;
import com.caltanix.sdk.dynamicproxy.aop.AopInvocationHandler;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.marketing.BaseMarketingHelper;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.ChannelUtil;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;
import com.caltanix.sdk.utils.SystemUtil;
import com.caltanix.sdk.utils.VerificationTool.VerificationUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

import presenter.BiConfig;
import presenter.MarketingPresenter;
import presenter.PayloadDispatcher;

/**
 * Reached only through getInstance. initialize sets the per-instance config fields. Uid, role id,
 * listener and click label are static, so they are shared and persist across calls.
 */
public class CGAdjustHelper extends BaseMarketingHelper {

    /**
     * Keys read from the config JSON in initialize. Keys read with getString or getBoolean must
     * hold a matching value, or initialize throws.
     */
    static class Params {
        static final String APP_TOKEN = "app_token";
        static final String APP_SECRET = "signature";
        /**
         * Optional. When the key is absent, newUserEventToken stays null and onNewUser sends
         * nothing.
         */
        static final String ADJUST_EVENT_APP_NEWUSER = "new_user_event_token";
        /**
         * Required. initialize reads it with getString, so a config without this key throws before
         * the SDK is started.
         */
        static final String ADJUST_EVENT_APP_FIRST_OPEN = "first_launch_event_token";
        static final String ADJUST_CONFIG_DEEPLINK_SWITCH = "deeplink";
        /**
         * Only sets the debug flag that gates traceRum output. It does not turn Adjust tracking
         * itself on or off.
         */
        static final String ADJUST_SWITCH = "enable";
        /**
         * OAID is read only when this key is present and true. Otherwise initialize tells the OAID
         * plugin not to read it.
         */
        static final String ADJUST_ENABLE_OAID = "enable_open_oaid";
        /**
         * When true, onUserInfoUpdate sends the first-launch event on every update instead of once
         * per install.
         */
        static final String ADJUST_ENABLE_RESEND_EVENT = "enable_resend_event";

    }

    private static final String LOG_TAG = "CGAdjustHelper";
    /**
     * Formats to "7.0.35.0.0" and is used only in the module-version log line written by
     * initialize.
     */
    private static final String SUB_MODULE_VERSION = String.format("%s.%s", "7.0.35.0", 0);
    public static final String FUNC_TAG = "[CG-Adjust-FUNC]";

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final CGAdjustHelper instance = new CGAdjustHelper();
    /**
     * Stays false until initialize reads the "enable" key. Until then, every traceRum call is
     * dropped.
     */
    private boolean debug = false;

    private String appToken;
    private String newUserEventToken;
    private String firstLaunchEventToken;
    /**
     * Defaults to false when the config omits enable_resend_event.
     */
    private boolean isResendEventEnabled;   // 是否开启重复上报首次安装事件


    /**
     * Set by onUserLogin and sent as both "fpid" and "user_id" on every event and ad-revenue
     * report. When null or empty, an empty string is sent.
     */
    private static String mUid;
    /**
     * Set from the game user id in onUserInfoUpdate. When null or empty, an empty "role_id" is
     * sent.
     */
    private static String mRoleId;

    // 用来存adid的key
    private final static String KEY_ADJUST_ID = "FP_MARKETING_ADJUST_ID";
    /**
     * Cache for getCampaign. It stays null until a read from storage returns a non-empty
     * "install_source".
     */
    private String campaign = null;

    /**
     * Created together with the helper. The null checks in the delegating methods send those calls
     * to a log entry instead of throwing.
     */
    private MarketingPresenter mPresenter = AopInvocationHandler.newInstance(new BiConfig());

    /**
     * Only one listener is held. A new registration replaces the previous one, and passing null
     * stops delivery.
     */
    private static OnReceiveMarketingMessageListener marketingListener = null;
    /**
     * Most recent non-null click label from an attribution change. onUserLogin delivers it to the
     * listener once a uid is known.
     */
    private static String adjustClickLabel;

    /**
     * Receives the platform name "adjust", the stored click label and the uid. It is fired from
     * the attribution listener or from onUserLogin, whichever of the two finds both values
     * present.
     */
    public interface OnReceiveMarketingMessageListener extends Proguard {
        /**
         *   第三方平台的消息回调
         * @param aeMarketingPlatform  渠道信息，比如adjust
         * @param channelVisitLink   渠道投放的链接，sdk这里是把这个参数，直接返回上层。
         * @param userUid  平台uid，游戏的账号id。
         */
        void onReceiveMarketingMessage(String aeMarketingPlatform, String channelVisitLink, String userUid);
    }



    /**
     * Can be called before initialize. A label that already arrived is delivered only on the next
     * login or attribution change.
     */
    public static void registerMarketingListener(OnReceiveMarketingMessageListener listener){
            CGAdjustHelper.marketingListener = listener;
    }

    public static OnReceiveMarketingMessageListener getMarketingListener() {
        return marketingListener;
    }


    private CGAdjustHelper() {

    }

    public static CGAdjustHelper getInstance() {
        return instance;
    }

    @Override
    public void traceRum(CGNormalReportLog cgNormalReportLog) {
        if (cgNormalReportLog != null && debug) {
            LogUtil.terminal(cgNormalReportLog);
        }
    }

    /**
     * Hands the callback to the presenter, which is given the delegate for deeplink results.
     */
    public void setGardeTorDelegate(GardeTorDelegate callback) {
        if (mPresenter != null) {
            mPresenter.setDeepLinkDelegate(callback);
        } else {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(FUNC_TAG + "setGardeTorDelegate Presenter is null.")
                    .build());
        }
    }

    /**
     * Prefers the id stored under FP_MARKETING_ADJUST_ID and falls back to Adjust.getAdid. Any
     * non-empty result is written back, so a later call succeeds even before the SDK has an id.
     * With nothing stored and no SDK id, it returns null or empty and saves nothing.
     */
    public String getAdjustId() {
        String adjustId = LocalStorageUtils.retrieve(ActivityProvider.getContext(), KEY_ADJUST_ID, null);
        if (TextUtils.isEmpty(adjustId)) {
            adjustId = Adjust.getAdid();
        }
        if (!TextUtils.isEmpty(adjustId)) {
            LocalStorageUtils.save(ActivityProvider.getContext(), KEY_ADJUST_ID, adjustId);
        }
        return adjustId;
    }

    /**
     * Returns the JSON string that saveAdjustAttribution stores under "adjust_attribution_all".
     * When that entry is empty, it persists the SDK's current attribution so later calls can find
     * it.
     */
    public String getAdjustAttribution() {
        String adjustAttribution = LocalStorageUtils.retrieve(ActivityProvider.getContext(), "adjust_attribution_all", null);
        if (TextUtils.isEmpty(adjustAttribution)) {
            saveAdjustAttribution(Adjust.getAttribution());
        }
        return adjustAttribution;
    }

    /**
     * A null or empty token is ignored rather than passed to Adjust.
     */
    public void setPushToken(String  token)
    {
        if(!TextUtils.isEmpty(token)){
            Adjust.setPushToken(token,ActivityProvider.getContext());
        }

    }

    /**
     * Builds an ad-revenue record for the given source. It carries the same five callback
     * parameters as getAdjustEvent: uid twice, role id, distinct id and the "cg_faid" context
     * value. Each missing value is sent as an empty string.
     */
    private AdjustAdRevenue getAdjustAdRevenue(String source) {
        AdjustAdRevenue adjustAdRevenue = new AdjustAdRevenue(source);
        String deviceId = DeviceUtils.getDistinctId(ActivityProvider.getContext());

        adjustAdRevenue.addCallbackParameter("fpid", TextUtils.isEmpty(mUid) ? "" : mUid);
        adjustAdRevenue.addCallbackParameter("user_id", TextUtils.isEmpty(mUid) ? "" : mUid);
        adjustAdRevenue.addCallbackParameter("role_id", TextUtils.isEmpty(mRoleId) ? "" : mRoleId);
        String faid = (String)ActivityProvider.getContextValue("cg_faid");
        adjustAdRevenue.addCallbackParameter("distinct_id", TextUtils.isEmpty(deviceId) ? "" : deviceId);
        adjustAdRevenue.addCallbackParameter("faid", TextUtils.isEmpty(faid) ? "" : faid);
        return adjustAdRevenue;
    }

    /**
     * Every tracked event starts from this record. Caller parameters are added on top of these
     * five defaults.
     */
    private AdjustEvent getAdjustEvent(String token) {
        AdjustEvent adjustEvent = new AdjustEvent(token);
        String deviceId = DeviceUtils.getDistinctId(ActivityProvider.getContext());
        adjustEvent.addCallbackParameter("fpid", TextUtils.isEmpty(mUid) ? "" : mUid);
        adjustEvent.addCallbackParameter("user_id", TextUtils.isEmpty(mUid) ? "" : mUid);
        adjustEvent.addCallbackParameter("role_id", TextUtils.isEmpty(mRoleId) ? "" : mRoleId);
        String faid = (String)ActivityProvider.getContextValue("cg_faid");
        adjustEvent.addCallbackParameter("distinct_id", TextUtils.isEmpty(deviceId) ? "" : deviceId);
        adjustEvent.addCallbackParameter("faid", TextUtils.isEmpty(faid) ? "" : faid);
        return adjustEvent;
    }


    @ApiAnnotation(clazz = "CGAdjustHelper")
    public void adjustTrackEvent(String token, HashMap<String, String> paramesMap) {
        AdjustEvent adjustEvent = getAdjustEvent(token);
        StringBuilder stringBuilder = new StringBuilder();
        if (paramesMap != null && paramesMap.size() > 0) {
            Iterator<String> iterator = paramesMap.keySet().iterator();
            while (iterator.hasNext()) {
                String key = iterator.next();
                String value = paramesMap.get(key);
                stringBuilder.append(key).append(":").append(value).append(",");
                adjustEvent.addCallbackParameter(key, paramesMap.get(key));
            }
        }
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.ADJUST_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .methodName("adjustTrackEvent")
                .logs(FUNC_TAG + stringBuilder.toString())
                .build());
        Adjust.trackEvent(adjustEvent);
    }

    @ApiAnnotation(clazz = "CGAdjustHelper")
    public void adjustTrackEvent(String token) {
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(FUNC_TAG + "adjust helper trace event token = " + token)
                .build());
        Adjust.trackEvent(getAdjustEvent(token));
    }

    /**
     * Revenue and currency are passed through unchanged. The source is fixed as "admob_sdk", with
     * network and unit from the caller.
     */
    public void reportAdAdmobRevenueToAdjust(Double revenue,  String currency, String adNetwork, String unit) {
        AdjustAdRevenue adAdmobRevenue = getAdjustAdRevenue("admob_sdk");
        adAdmobRevenue.setRevenue(revenue,currency);
        adAdmobRevenue.setAdRevenueNetwork(adNetwork);
        adAdmobRevenue.setAdRevenueUnit(unit);
        Adjust.trackAdRevenue(adAdmobRevenue);
    }

    /**
     * The currency is always "USD" and the revenue is passed unchanged. Unlike the other variants,
     * it also sets a placement.
     */
    public void reportAdMaxRevenueToAdjust(Double revenue,   String adNetwork, String unit, String placement) {
        AdjustAdRevenue adRevenue = getAdjustAdRevenue("applovin_max_sdk");
        adRevenue.setRevenue(revenue,"USD");
        adRevenue.setAdRevenueNetwork(adNetwork);
        adRevenue.setAdRevenueUnit(unit);
        adRevenue.setAdRevenuePlacement(placement);
        Adjust.trackAdRevenue(adRevenue);
    }

    /**
     * The caller's adRevenueType becomes the revenue source. Only the network name is set besides
     * the amount, with no unit or placement.
     */
    public void reportAdRevenueToAdjust(String adRevenueType, Double revenue, String networkName) {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, FUNC_TAG + String.format("reportAdRevenueToAdjust call: advervenuetype:%s, %s,%s",adRevenueType, String.valueOf(revenue),networkName));
        AdjustAdRevenue adRevenue = getAdjustAdRevenue(adRevenueType);
        // The incoming revenue is divided by 1,000,000 before it is passed on, so a raw value of
        // 2,500,000 is reported as 2.5 USD.
        adRevenue.setRevenue(revenue/1000000,"USD");
        adRevenue.setAdRevenueNetwork(networkName);
        Adjust.trackAdRevenue(adRevenue);
    }

    /**
     * The JSON is forwarded unchanged with the source fixed as "mopub". adRevenueType appears only
     * in the log. json must be non-null because the log line calls toString on it.
     */
    public void reportAdRevenueMopubToAdjust(String adRevenueType, JSONObject json) {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, FUNC_TAG + String.format("reportAdRevenueToAdjust call: advervenuetype:%s,%s", adRevenueType,json.toString()));
        Adjust.trackAdRevenue("mopub",json);
    }

    /**
     * Delegates to the presenter. GardeTorDelegate declares a callback for the payload result.
     */
    public void requestPayload() {
        if (mPresenter != null) {
            mPresenter.requestPayload();
        }else {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(FUNC_TAG + "requestPayload Presenter is null.")
                    .build());
        }
    }

    /**
     * Returns the stored "install_source", which saveAdjustAttribution fills from the tracker
     * name, not the campaign field. The value is cached in the field only once storage holds it.
     * On a miss, the current attribution is persisted and the field stays empty, so the next call
     * reads storage again.
     */
    public String getCampaign() {
        if (TextUtils.isEmpty(campaign)) {
            campaign = LocalStorageUtils.retrieve(ActivityProvider.getContext(), "install_source", null);
            if (TextUtils.isEmpty(campaign)) {
                saveAdjustAttribution(Adjust.getAttribution());
            }
        }
        return campaign;
    }

    /**
     * Delegates to the presenter. GardeTorDelegate declares a completion callback for sharing.
     */
    public void shareToMessenger(PayloadDispatcher payloadDispatcher) {
        if (mPresenter != null) {
            mPresenter.shareToMessenger(payloadDispatcher);
        }else {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(FUNC_TAG + "shareToMessenger Presenter is null.")
                    .build());
        }
    }

    /**
     * Delegates to the presenter. GardeTorDelegate declares a callback that receives the short
     * link or an error.
     */
    public void buildShortDynamicLink(PayloadDispatcher payloadDispatcher) {
        if (mPresenter != null) {
            mPresenter.buildShortDynamicLink(payloadDispatcher);
        }else {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(FUNC_TAG + "buildShortDynamicLink Presenter is null.")
                    .build());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mPresenter != null) {
            mPresenter.onActivityResult(requestCode, resultCode, data);
        }else {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(FUNC_TAG + "onActivityResult Presenter is null.")
                    .build());
        }
    }

    @Override
    public void onPause() {
        // Forwards the host activity pause to the SDK so session timing stays in step.
        Adjust.onPause();
    }

    @Override
    public void onResume() {
        // Forwards the host activity resume to the SDK.
        Adjust.onResume();
    }


    @Override
    public void onNewUser(String userid) {

        if(TextUtils.isEmpty(newUserEventToken)){
            return;
        }
        HashMap<String,String> map = new HashMap<>();

        adjustTrackEvent(newUserEventToken,map);

    }

    @Override
    public void initialize(JSONObject configData) throws Exception {
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(FUNC_TAG + "adjust helper init with config data, adjust library version = " + Adjust.getSdkVersion())
                .build());

        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(FUNC_TAG + String.format("Module:%s,Version:%s", LOG_TAG, SUB_MODULE_VERSION))
                .build());

        // getString throws when app_token is missing, which ends initialize before any SDK setup.
        appToken = configData.getString(Params.APP_TOKEN);

        // 首次开启事件
        firstLaunchEventToken = configData.getString(Params.ADJUST_EVENT_APP_FIRST_OPEN);

        // 添加新增用户事件
        if (configData.has(Params.ADJUST_EVENT_APP_NEWUSER)) {
            // Read only when present, so an earlier value is kept if a later config omits the key.
            newUserEventToken = configData.getString(Params.ADJUST_EVENT_APP_NEWUSER);
        }

        // 是否开始重复上报首次事件
        if(configData.has(Params.ADJUST_ENABLE_RESEND_EVENT)){
            // getBoolean throws if the value is neither a boolean nor a "true"/"false" string.
            isResendEventEnabled = configData.getBoolean(Params.ADJUST_ENABLE_RESEND_EVENT);
        }

        // 是否在enable oaid
        if(!configData.has(Params.ADJUST_ENABLE_OAID) || !configData.getBoolean(Params.ADJUST_ENABLE_OAID)){
            // Runs before Adjust.onCreate, so the OAID choice is in place when the SDK starts.
            AdjustOaid.doNotReadOaid();
        }else {
            AdjustOaid.readOaid(ActivityProvider.getContext());
        }

        // 是否输出调试日志
        if(configData.has(Params.ADJUST_SWITCH)){
            // From here on, traceRum output is shown only when this flag is true.
            debug = configData.getBoolean(Params.ADJUST_SWITCH);
        }

        // The presenter receives the whole config, but only when the deeplink key is present.
        if (configData.has(Params.ADJUST_CONFIG_DEEPLINK_SWITCH)) {
            if(mPresenter != null) {
                mPresenter.setConfig(configData);
            }
        }
        // The signature values start at zero. They are handed to the SDK only when a positive
        // secretId is read from the config.
        long secretId = 0;
        long info1 = 0;
        long info2 = 0;
        long info3 = 0;
        long info4 = 0;

        if (configData.has(Params.APP_SECRET)) {
            // Each of the five fields is read with getLong, so a signature object missing any of
            // them throws and aborts initialize.
            JSONObject signature = configData.getJSONObject(Params.APP_SECRET);
            secretId = signature.getLong("secretId");
            info1 = signature.getLong("info1");
            info2 = signature.getLong("info2");
            info3 = signature.getLong("info3");
            info4 = signature.getLong("info4");

            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(FUNC_TAG + "adjust signature loaded")
                    .build());
        }

        // Starts from the runtime environment, but while the SDK verification check is running it
        // is forced to "sandbox".
        String environment   = RuntimeConstantsUtils.getEnvironment();
        if(VerificationUtils.isSdkVerifyCheckStart()){
            environment ="sandbox";
        }

        AdjustConfig config = new AdjustConfig(ActivityProvider.getContext(), appToken, environment);
        // Adjust's own logging is always verbose. The debug flag affects only this helper's
        // traceRum output.
        config.setLogLevel(LogLevel.VERBOSE) ;
        // Buffering is turned off, so the SDK does not hold events back to send them in batches.
        config.setEventBufferingEnabled(Boolean.FALSE) ;

        if(ActivityProvider.isChina) {
            // Selects the SDK's China URL strategy when the provider reports a China build.
            config.setUrlStrategy("url_strategy_cn");
        }

        // Lets the SDK keep sending queued packages while the app is in the background.
        config.setSendInBackground(true);

        // Reads the manifest meta-data entry com.facebook.sdk.ApplicationId.
        String appId = SystemUtil.getMetaData("com.facebook.sdk.ApplicationId");
        if(!TextUtils.isEmpty(appId)){
            // replace removes every "fb" in the string. For example, "fb12345" becomes "12345".
            appId = appId.replace("fb","");
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(FUNC_TAG + String.format("adjust setFbAppId : %s",appId))
                    .build());
            config.setFbAppId(appId);
        }

        // Success results are passed to VerificationUtils with status 1, and the failure listeners
        // use 0. The verification tooling can then tell the outcomes apart.
        config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
            @Override
            public void onFinishedEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs(FUNC_TAG + String.format("adjust EventTrackingSucceeded: %s", eventSuccessResponseData.jsonResponse))
                        .build());
                VerificationUtils.FunctionSendToPc("result",String.format("adjust EventTrackingSucceeded: %s", eventSuccessResponseData.jsonResponse),1);
            }
        });

        // Deferred deeplinks go to the presenter when it exists.
        config.setOnDeeplinkResponseListener(new OnDeeplinkResponseListener() {
            @Override
            public boolean launchReceivedDeeplink(Uri deeplink) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs(FUNC_TAG + String.format("adjust setOnDeeplinkResponseListener deeplink: %s", deeplink))
                        .build());
                if (mPresenter != null) {
                    mPresenter.handleDeeplink(deeplink);
                }
                // Returning true tells the SDK to go on and open the deferred deeplink itself.
                return true;
            }
        });

        config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
            @Override
            public void onFinishedEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs(FUNC_TAG + String.format("adjust EventTrackingFailed: %s", eventFailureResponseData.jsonResponse))
                        .build());
                VerificationUtils.FunctionSendToPc("result",String.format("adjust EventTrackingFailed: %s", eventFailureResponseData.jsonResponse),0);
            }
        });

        config.setOnSessionTrackingSucceededListener(new OnSessionTrackingSucceededListener() {
            @Override
            public void onFinishedSessionTrackingSucceeded(AdjustSessionSuccess sessionSuccessResponseData) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs(FUNC_TAG + String.format("adjust OnSessionTrackingSucceeded: %s", sessionSuccessResponseData.jsonResponse))
                        .build());

                VerificationUtils.FunctionSendToPc("result",String.format("adjust OnSessionTrackingSucceeded: %s", sessionSuccessResponseData.jsonResponse),1);
            }
        });

        config.setOnSessionTrackingFailedListener(new OnSessionTrackingFailedListener() {
            @Override
            public void onFinishedSessionTrackingFailed(AdjustSessionFailure eventFailureResponseData) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs(FUNC_TAG + String.format("adjust OnSessionTrackingFailed: %s", eventFailureResponseData.jsonResponse))
                        .build());
                VerificationUtils.FunctionSendToPc("result",String.format("adjust OnSessionTrackingFailed: %s", eventFailureResponseData.jsonResponse),0);
            }
        });

        try {
            // Consent is read from the stored "SP_FIREBASE_STATUS" JSON. When nothing is stored,
            // it reports eea=0 with both ad flags on. A stored value is reported as eea=1 with its
            // two saved flags. A malformed entry or missing key is caught, and then no sharing
            // record is sent.
            String comoStatus = LocalStorageUtils.retrieve(ActivityProvider.getContext(), "SP_FIREBASE_STATUS", null);
            if (TextUtils.isEmpty(comoStatus)) {  //未存储授权状态时使用默认值
                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, FUNC_TAG + " comoStatus is null ,set default values to adjust.");
                cmpStatusReportAdjust(false,true,true);
            } else {
                JSONObject jsonData = new JSONObject(comoStatus);
                boolean adPersonalizationBool = jsonData.getBoolean("adPersonalizationBool");
                boolean adUserDataBool = jsonData.getBoolean("adUserDataBool");
                LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, FUNC_TAG + String.format(" comoStatus is notnull ,set default values to adjust. adPersonalizationBool:%b,isOpenUserData%b",adPersonalizationBool,adUserDataBool));
                cmpStatusReportAdjust(true,adPersonalizationBool,adUserDataBool);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // A non-empty channel becomes the default tracker. Any exception from reading the
            // channel is only printed, so initialize continues without a default tracker.
            String channel = ChannelUtil.getChannel(ActivityProvider.getContext());
            if(!TextUtils.isEmpty(channel)){
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs(FUNC_TAG + String.format("adjust track: %s", channel))
                        .build());
                config.setDefaultTracker(channel);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A missing signature object or a non-positive secretId leaves the config without an app
        // secret.
        if (secretId > 0) {
            // secretId, info1, info2, info3, info4
            config.setAppSecret(secretId, info1, info2, info3, info4);
        }

        // Requests cost data with attribution. This fills the costType, costAmount and
        // costCurrency fields that saveAdjustAttribution stores.
        config.setNeedsCost(true);
        // On each attribution change, the adid is stored for getAdjustId and the click label is
        // recorded. The label is delivered to the listener right away if a non-empty uid is
        // already known. Finally all attribution fields are persisted.
        config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE).eTag("onReceiveMarketingMessage").logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.d).logs(FUNC_TAG + String.format("adjustAttribution = %s", adjustAttribution.toString())).build());

                if (adjustAttribution.adid != null) {
                    LocalStorageUtils.save(ActivityProvider.getContext(), KEY_ADJUST_ID, adjustAttribution.adid);
                }

                if(adjustAttribution.clickLabel != null){
                    adjustClickLabel = adjustAttribution.clickLabel;
                    if(!TextUtils.isEmpty(mUid)){
                       if(marketingListener != null){
                           marketingListener.onReceiveMarketingMessage("adjust",adjustClickLabel,mUid);
                       }
                    }
                }

                saveAdjustAttribution(adjustAttribution);
            }
        });

        // Starts the SDK with the finished config. Setters called on config after this point have
        // no effect on the running SDK.
        Adjust.onCreate(config);

        // 断网策略
        if(ActivityProvider.isOfflineMode() && !SystemUtil.isNetWorkAvailable){
            Adjust.setOfflineMode(true);
        }

        // Kept in the base class fields together with the initialized flag, which is set last.
        helperConfig = configData;

        helperInitialized = true;
    }

    @Override
    public void onUserInfoUpdate(UserInfo userInfo) {
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(FUNC_TAG + "UserInfo." + userInfo.toString())
                .build());
        // The role id is set on every update, before the event is built, so the first-launch
        // event and all later events carry it in their "role_id" callback parameter.
        mRoleId = userInfo.getGameUserId();
        if (!LocalStorageUtils.retrieveBoolean(ActivityProvider.getContext(), "ADJUST_FIRST_OPEN_SEND", false) || isResendEventEnabled) {
            HashMap<String,String> map = new HashMap<>();
            adjustTrackEvent(firstLaunchEventToken,map);
            // The flag is saved after each send. When resending is enabled, the stored value no
            // longer controls anything.
            LocalStorageUtils.save(ActivityProvider.getContext(), "ADJUST_FIRST_OPEN_SEND", Boolean.TRUE);
        }
    }

    @Override
    public void netWorkConnection(boolean isNetWork) {
        if (ActivityProvider.isOfflineMode()) {
            Adjust.setOfflineMode(!isNetWork);
        }
    }

    /**
     * 上报分析关键数据(调用转发)
     * @param event 事件名
     * @param props 事件参数
     * @param whichDataChannel 数据通道标志位，-1 时不上报，包含 0x10 时上报到 adjust
     */
    @Override
    public void onTraceData(String event, JSONObject props, int whichDataChannel) {
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(FUNC_TAG + String.format("[century game] adjust onTraceData whichDataChannel:%d, whichDataChannel & CGDataChannelType.ADJUST:%d", whichDataChannel, whichDataChannel & 0x10))
                .build());
        // This check is needed because -1 has every bit set, so the 0x10 test below would
        // otherwise accept it.
        if (whichDataChannel == -1) {
            return;
        }
        // Only bit 0x10 selects Adjust. For example, 0x11 & 0x10 is 0x10, so it is sent, while
        // 0x01 & 0x10 is 0, so it is dropped.
        if ((whichDataChannel & 0x10) != 0) {
            if (props == null) {
                adjustTrackEvent(event);
            } else {
                // JSON properties are copied into a string map that becomes the event's callback
                // parameters.
                Iterator<String> iterator = props.keys();
                HashMap<String, String> map = new HashMap<>();
                String key;
                while (iterator.hasNext()) {
                    try {
                        key = iterator.next();
                        // A key whose value cannot be read is printed and left out. The remaining
                        // keys are still sent.
                        map.put(key, props.getString(key));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                adjustTrackEvent(event, map);
            }
        }
    }

    /**
     * Passes an opened deeplink URI to the SDK so it can attribute the reattribution click.
     */
    public void appWillOpenUrl(Uri uri) {
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(FUNC_TAG + "appWillOpenUrl deeplink is " + uri)
                .build());
        Adjust.appWillOpenUrl(uri, ActivityProvider.getContext());
    }

    /**
     * Checks the stored "adjust_attribution" value, which holds the campaign or the install
     * referrer written by saveAdjustAttribution. After lowercasing, it must contain one of four
     * markers. For example, "US_VO_Test" becomes "us_vo_test" and matches "_vo_", while "abc_2.5"
     * does not match because the marker needs a trailing underscore. An empty or missing value
     * returns false.
     */
    public boolean isHighQualityUserFromAds() {
        String source = LocalStorageUtils.retrieve(ActivityProvider.getContext(), "adjust_attribution", null);
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(FUNC_TAG + "isHighQualityUser = " + (!TextUtils.isEmpty(source) ? source : "null"))
                .build());
        return !TextUtils.isEmpty(source)
               && (source.toLowerCase(Locale.getDefault()).contains("_vo_")
                || source.toLowerCase(Locale.getDefault()).contains("_aeo_")
                || source.toLowerCase(Locale.getDefault()).contains("_2.5_")
                || source.toLowerCase(Locale.getDefault()).contains("_3.0_"));
    }

    /**
     * 将用户授权状态(google_dma)上报给 adjust
     */
    public void cmpStatusReportAdjust(boolean isEuropeanArea, boolean isOpenAdPersonalization, boolean isOpenAdUserData){
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, FUNC_TAG +String.format("cmpStatusReportAdjust call: isEuropeanArea:%b, isOpenAdPersonalization:%b,isOpenAdUserData:%b",isEuropeanArea, isOpenAdPersonalization, isOpenAdUserData));
        // The null argument leaves sharing as a whole unchanged, so only the granular options are
        // sent.
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", isEuropeanArea ? "1" : "0");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", isOpenAdPersonalization ? "1" : "0");
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data",isOpenAdUserData ? "1" : "0");
        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
    }

    @Override
    public void onUserLogin(String uid) {
        mUid = uid;
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs(FUNC_TAG + "Adjust helper onUserLogin." + mUid)
                .build());
        if(uid != null &&  adjustClickLabel != null){
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs(FUNC_TAG + "Adjust helper onReceiveMarketingMessage." )
                    .build());
            if(marketingListener != null){
                marketingListener.onReceiveMarketingMessage("adjust",adjustClickLabel, uid);
            }
        }
    }

    /**
     * A null attribution is logged and ignored. The three single-value keys are written only when
     * non-empty, so an earlier stored value survives a later attribution that lacks it. Then the
     * full attribution is written as JSON under "adjust_attribution_all".
     */
    private void saveAdjustAttribution(AdjustAttribution adjustAttribution) {
        if (adjustAttribution == null) {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE).eTag("onReceiveMarketingMessage").logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e).logs(FUNC_TAG +"saveAdjustAttribution is null").build());
            return;
        }
        traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE).eTag("onReceiveMarketingMessage").logType(CGLog.LogType.rum)
                .logLevel(CGLog.LogLevel.d).logs(FUNC_TAG + String.format("saveAdjustAttribution = %s", adjustAttribution.toString())).build());
        String install_source_network = adjustAttribution.network;
        String install_source = adjustAttribution.trackerName;
        String adjust_attribution = adjustAttribution.campaign;
        String fbInstallReferrer = adjustAttribution.fbInstallReferrer;
        // 未归因时改用 fbInstallReferrer 作为 campaign
        if ("unattributed".equalsIgnoreCase(install_source_network) &&
                !TextUtils.isEmpty(fbInstallReferrer)) {
            traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE).eTag("onReceiveMarketingMessage").logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d).logs(FUNC_TAG + String.format("fbInstallReferrer = %s", fbInstallReferrer)).build());

            // For example, network "Unattributed" (compared case-insensitively) with a non-empty
            // referrer stores the referrer as "adjust_attribution". The JSON below still holds the
            // original campaign.
            adjust_attribution = fbInstallReferrer;
        }

        if (!TextUtils.isEmpty(install_source_network)) {
            LocalStorageUtils.save(ActivityProvider.getContext(), "install_source_network", install_source_network);
        }
        if (!TextUtils.isEmpty(install_source)) {
            LocalStorageUtils.save(ActivityProvider.getContext(), "install_source", install_source);
        }
        if (!TextUtils.isEmpty(adjust_attribution)) {
            LocalStorageUtils.save(ActivityProvider.getContext(), "adjust_attribution", adjust_attribution);
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("trackerToken", adjustAttribution.trackerToken);
            jsonObject.put("trackerName", adjustAttribution.trackerName);
            jsonObject.put("network", adjustAttribution.network);
            jsonObject.put("campaign", adjustAttribution.campaign);
            jsonObject.put("adgroup", adjustAttribution.adgroup);
            jsonObject.put("creative", adjustAttribution.creative);
            jsonObject.put("clickLabel", adjustAttribution.clickLabel);
            jsonObject.put("adid", adjustAttribution.adid);

            jsonObject.put("costType", adjustAttribution.costType);
            // If this put fails, for instance on a non-finite amount that JSONObject rejects, the
            // error is logged and 0 is stored. The remaining fields are still saved.
            try {
                jsonObject.put("costAmount", adjustAttribution.costAmount);
            } catch (Exception e) {
                traceRum(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.MARKETING_MODULE)
                        .logLevel(CGLog.LogLevel.e)
                        .logs(FUNC_TAG + String.format("adjustAttribution.costAmount error = %s", e.getMessage()))
                        .build());
                jsonObject.put("costAmount", 0);
            }
            jsonObject.put("costCurrency", adjustAttribution.costCurrency);
            jsonObject.put("fbInstallReferrer", adjustAttribution.fbInstallReferrer);

            // Only a JSONException skips this save, in which case getAdjustAttribution keeps
            // finding the entry empty.
            LocalStorageUtils.save(ActivityProvider.getContext(), "adjust_attribution_all", jsonObject.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The presenter operations report back through this interface. Each callback carries a CGError
     * describing the outcome.
     */
    public interface GardeTorDelegate {
        /**
         * 在onBuildShortLinkCallback, 将构建生成的shortlink回传到游戏
         *
         * @param shortLink 用户分享时，将该内容放入群组或者邮件，到点击时，激活的adjust deeplink链接。
         */
        void OnBuildShortLinkCallback(String shortLink, CGError cgError);

        /**
         * 在onRequestPayloadCallback, 将在service端生成的payload拉回到游戏中
         *
         * @param payload 用户点击adjust link后，解析生成的payload内容
         */
        void OnRequestPayloadCallback(String payload, CGError cgError);

        /**
         * 在onShareToMessengerCallback, 告知游戏分享完成，或者是否成功
         *
         */
        void OnShareToMessengerCallback(CGError cgError);
    }

}
