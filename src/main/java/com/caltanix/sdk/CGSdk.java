/*
 * Bootstraps the SDK inside a host Android game. It decrypts bundled game credentials, tracks
 * connectivity, loads a remote or bundled config, and initializes the modules that config lists.
 * preInit runs first from the Application: it registers a network receiver and pings the config
 * host, and that result sets configReady and drives onNetWorkChange, which can replay an install
 * deferred while connectivity was unknown. install then takes an online, media or bundled-config
 * path, each ending in initModulesFromConfigNow, which sets sdkInstalled or sdkProInstalled and
 * drains jobs queued by runOrQueueJob. All fields but privacyPolicyUtil are static and shared, and
 * the lifecycle callbacks act only for the recorded launch activity.
 */
package com.caltanix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.bi.CGSDKBiSession;
import com.caltanix.sdk.domain.CGDomainConnectivityChecker;
import com.caltanix.sdk.dynamicproxy.ApiAnnotation;
import com.caltanix.sdk.internal.JobQueue;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.media.CGCnMediaCoreManager;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.rum.CGRum;
import com.caltanix.sdk.typecollection.BiSingleEventName;
import com.caltanix.sdk.utils.ChannelUtil;
import com.caltanix.sdk.utils.ConfigUtils;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.EncryptionUtils;
import com.caltanix.sdk.utils.LanguageResourceUtils;
import com.caltanix.sdk.utils.LibIOUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.CGLogUtil;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.PermissionUtil;
import com.caltanix.sdk.utils.PhotoUtil;
import com.caltanix.sdk.utils.PrivacyPolicyUtil;
import com.caltanix.sdk.utils.ReflectionUtils;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;
import com.caltanix.sdk.utils.SplashUtils;
import com.caltanix.sdk.utils.SuperDialog;
import com.caltanix.sdk.utils.SystemUtil;
import com.caltanix.sdk.utils.VerificationTool.VerificationUtils;
import com.caltanix.sdk.utils.anrwatchdog.ANRWatchDog;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import gamedata.GameUserData;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CGSdk
{
    /**
     * Bundled config text for the current environment, stored by installWithProConfig only when it
     * is non-empty; installOnline reads it when it has to load config with no network in offline
     * mode.
     */
    public static String proConfig;
    /**
     * Receiver created by registerNetReceiver; onActivityDestroyed unregisters it when the launch
     * activity is destroyed.
     */
    public static NetWorkCallBackImp netWorkCallBack;
    /**
     * Listener saved by install while configReady is false, so onNetWorkChange can call install
     * again with it once the first connectivity result arrives.
     */
    public static OnInstallSdkListener pendingListener;
    /**
     * Settings saved together with pendingListener in install and replayed with it by
     * onNetWorkChange.
     */
    public static CGSettings settings;
    public static final String TAG = CGSdk.class.getSimpleName();
    /**
     * Holds jobs submitted through runOrQueueJob before either installed flag is set;
     * runPendingJobs drains it on the UI thread.
     */
    public static final JobQueue jobQueue;
    /**
     * Listener stored by installWithProConfig; onNetWorkChange reuses it when the network returns
     * after a pro install and the remote config is loaded.
     */
    public static OnInstallSdkListener installListener;
    /**
     * Class name of the launch activity, captured in onCreate; each lifecycle callback that does
     * more than log compares the activity against it and ignores all others.
     */
    public static String launchActivityName;
    /**
     * Full-install flag, set when initModulesFromConfigNow runs with isProInstall false; that
     * method clears sdkProInstalled at the same time.
     */
    public static boolean sdkInstalled;
    /**
     * Pro-install flag, set when the bundled proConfig was loaded with sdk_inited absent or false;
     * either this or sdkInstalled lets runOrQueueJob run jobs directly.
     */
    public static boolean sdkProInstalled;
    public static IntentFilter intentFilter;
    /**
     * Main-looper handler created once by registerNetReceiver; its message 0, posted when the
     * network is lost, rebroadcasts the network-change action 300000 ms (5*60*1000) later so
     * connectivity is checked again.
     */
    public static Handler handler;
    /**
     * Set by installWithProConfig while connectivity is still unknown; onNetWorkChange clears it
     * and calls install again with the saved settings and listener.
     */
    public static boolean pendingInstall;
    /**
     * Becomes true once onNetworkChanged has a connectivity answer; volatile so a write made on
     * the ping callback's thread is seen by readers on other threads.
     */
    public static volatile boolean configReady;
    /**
     * Runtime permissions to request at install, stored by setExtraPermission only on API 23 and
     * above; null or empty means none are requested.
     */
    public static ArrayList<String> extraPermissions;
    public PrivacyPolicyUtil privacyPolicyUtil = new PrivacyPolicyUtil();

    /**
     * Install outcome callback: the install paths call onSuccess after modules are set up, or
     * onError with a CGError such as CGNotAgreeingUserPrivacy or ProConfigEmptyError.
     */
    public interface OnInstallSdkListener extends Proguard
    {
        void onSuccess();
        void onError(CGError error);
    }
    /**
     * Core logger that preSetRuntimeParam turns off in production and on in any other environment.
     */
    public static CGLogUtil logger;
    static {
        logger = new CGLogUtil("core", TAG);
        jobQueue = new JobQueue();
    }

    /**
     * Starts true and means preInit's body is still to run; preInit clears it on its first pass,
     * so later calls skip the body.
     */
    public static AtomicBoolean preInitDone = new AtomicBoolean();

    static
    {
        // Runs once when the class loads, marking pre-initialization as pending.
        preInitDone.set(true);
    }



    //This is called once!
    public static void preInit(Application application)
    {
        // Runs the body only while preInitDone is still true; install calls preInit on every
        // install, and this check turns calls after the first into no-ops.
        if(preInitDone.get()) {
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("preInitInApplication")
                    .build());
            // setBaseParam comes first because it fills gameId, gameKey and the China and media
            // flags that later steps read, such as initBugly and the privacy check below.
            setBaseParam(application);
            // Cleared before the remaining steps, so a call made while they run skips the body.
            preInitDone.set(false);
            // Sets the environment and production flag from manifest meta-data; onNetworkChanged
            // needs both to build the endpoint it pings.
            preSetRuntimeParam(application);
            // Must precede onNetworkChanged: its offline branch leads to onNetWorkChange posting
            // to handler, which is created here.
            registerNetReceiver(application);
            // Performs the first connectivity check now instead of waiting for a broadcast; its
            // result sets configReady.
            onNetworkChanged(application);
            ConfigUtils.handleCalibrate();
            initBugly(application);
            // Marketing and support helpers start here from the config cached under config_set
            // plus bundled options, before any remote config is fetched.
            initMarketingSdks(application);
            // In China the native library is loaded through reflection only once the user's
            // privacy agreement is stored as accepted.
            if(LocalStorageUtils.getPrivacyAgreementStatus(application) && ActivityProvider.isChina){
                LogUtil.terminal(LogUtil.LogType.e,null,"CGSDKChinaApplication","invoke loadOsLibrary start");
                ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.cn.oaid.CGOaidMge","loadOsLibrary",
                        new Class[] {Context.class}, application);
                LogUtil.terminal(LogUtil.LogType.e,null,"CGSDKChinaApplication","invoke loadOsLibrary end");
            }
        }

    }

    /*
     * Reads the CN media channel config from the assets and initializes the media core.
     */
    public static void preInitWithCNMedia(final Application application,boolean localPkg){
        // setBaseParam runs unconditionally because the decryption below needs
        // ActivityProvider.gameKey; when localPkg is true, preInit then runs full
        // pre-initialization, which calls setBaseParam again.
        setBaseParam(application);
        if(localPkg)
            preInit(application);
        try {
            // The asset holds base64 text wrapping AES-encrypted JSON; it is decoded, decrypted
            // with the game key, and its init.channel object is stored as the media settings.
            InputStream is = application.getAssets().open("ddSetting.config");
            String content = LibIOUtils.toString(is,"UTF-8");
            is.close();
            String decodecontent = EncryptionUtils.base64Decode(content);
            decodecontent = DeviceUtils.cnMediaDecryptAES(decodecontent, ActivityProvider.gameKey);
            LogUtil.terminal(LogUtil.LogType.d,null,TAG,"decodecontent = " + decodecontent);
            JSONObject jsonObject = new JSONObject(decodecontent);
            LogUtil.terminal(LogUtil.LogType.d,null,TAG,"jsonObject = " + jsonObject.toString());
            JSONObject init = jsonObject.optJSONObject("init");
            // optJSONObject returns null when init or channel is absent, so the next dereference
            // throws and is caught below, leaving the media setting unset.
            JSONObject mediaConfig = init.optJSONObject("channel");
            LogUtil.terminal(LogUtil.LogType.d,null,TAG,"mediaConfig = " + mediaConfig.toString());
            ActivityProvider.putSetting(CGCnMediaCoreManager.MEDIA_SETTINGS_CONFIG,mediaConfig);
        } catch (Exception e) {
            // Any failure is only printed; media core initialization below still runs.
            e.printStackTrace();
        }

        // The outcome is only logged; nothing is reported back to the caller of this method.
        CGCnMediaCoreManager.initialize(new CGCallback() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                LogUtil.terminal(LogUtil.LogType.e,null,TAG,
                        String.format("CGCnMediaCore.initialize success channelid:%d,channelname:%s",CGCnMediaCoreManager.getChannelId(),CGCnMediaCoreManager.getChannelName()));
            }

            @Override
            public void onError(CGError error) {
                LogUtil.terminal(LogUtil.LogType.e,null,TAG,
                        "CGCnMediaCore initialize fail:" + error.toJsonString());
            }
        });

    }

    public static void setUnityVersion(ApplicationInfo applicationInfo){
        // Reads the engine version from the dd_sdk_unity_version meta-data key; a missing key
        // yields null.
        String unityVersion = applicationInfo.metaData.getString("dd_sdk_unity_version");
        ActivityProvider.setUnityVersion(unityVersion);
    }

    public static void setBaseParam(Context context){

        // Both flags compare against the literal true, so a null or any other option value yields
        // false.
        ActivityProvider.isOfflineGames  = "true".equals(CGOptions.getInstance().getIs_offline_games());
        ActivityProvider.isChina = "true".equals(CGOptions.getInstance().getIsChina());
        try
        {
            // Reads the is_cn_media boolean from manifest meta-data; a missing key gives false,
            // and a lookup failure is logged and leaves the previous value.
            ActivityProvider.isCnMedia = context.getPackageManager().
                    getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA).
                    metaData.getBoolean("is_cn_media");
        }
        catch (Exception e)
        {
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("set IS_MEDIA_CN exception:" + e.getMessage())
                    .build());
        }
        try{
            String appPackage = context.getPackageName();
            // For media builds the configured package name replaces the real one when they differ,
            // so the decryption key below is derived from the configured name.
            if(ActivityProvider.isCnMedia){
                String Secret_packageName = CGOptions.getInstance().getPackageName();
                if(!TextUtils.isEmpty(Secret_packageName) && !appPackage.equals(Secret_packageName)){
                    appPackage = Secret_packageName;
                }
            }

            // the game secret is decrypted with a key derived from the package name
            String secret_android_game = CGOptions.getInstance().getSecret_android_game();
            // For a package named com.example.game the key string is com.example.game.. (the name
            // plus two dots); install derives its keys the same way.
            String game_json_str = DeviceUtils.decryptAES(secret_android_game,String.format("%s..",appPackage));
            JSONObject gameJsonObect= new JSONObject( game_json_str );
            // getString throws if either field is missing, which skips the remaining steps and
            // leaves gameId and gameKey as they were.
            String game_id = gameJsonObect.getString("game_id");
            String game_key = gameJsonObect.getString("game_key");
            ActivityProvider.gameId = game_id;
            ActivityProvider.gameKey = game_key;
            String cmpCodeId = CGOptions.getInstance().getCmpCodeId();
            // An absent cmp_code_id is stored as an empty string rather than null.
            ActivityProvider.putSetting("cmp_code_id",TextUtils.isEmpty(cmpCodeId)? "" : cmpCodeId);

            //checkOpenDebug
            VerificationUtils.checkOpenDebug();

        }catch (Exception ex){
            // Failures are only printed; callers continue with whatever credentials were set
            // earlier.
            ex.printStackTrace();
        }

    }

    /**
     * Reacts to each connectivity result: it records availability in SystemUtil, schedules or
     * cancels the five-minute recheck, replays a deferred install, and after a pro install reloads
     * remote config once the network is back; CGDataControl hears the new state last.
     */
    public static void onNetWorkChange(boolean hasNet){
        LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("netWorkChange")
                .build());
            if(!hasNet){
                SystemUtil.isNetWorkAvailable = false;
                // Message 0 makes the handler from registerNetReceiver broadcast the
                // network-change action after 300000 ms, so connectivity is checked again.
                handler.sendEmptyMessageDelayed(0, 5*60*1000);
                // A deferred install is replayed even without network; with configReady now true,
                // installWithProConfig goes straight on to installOnline, which takes its offline
                // branch in offline mode.
                if (pendingInstall){
                    pendingInstall = false;
                    install(settings,pendingListener);
                }
            }
            else
            {
                SystemUtil.isNetWorkAvailable = true;
                // Coming online after a pro install loads the remote config and runs
                // initModulesFromConfig with isProInstall false; since sdkInstalled is still false
                // there, this turns the pro install into a full install and clears
                // sdkProInstalled.
                if(hasNet && isSdkProInstalled()){
                    ConfigUtils.loadConfig(new ConfigUtils.OnLoadConfigListener()
                    {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            initModulesFromConfig(jsonObject,installListener,false);
                        }
                        @Override
                        public void onError(CGError error) {
                            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                                    .logLevel(CGLog.LogLevel.d)
                                    .logs("Failed to install CaltaNix SDK, error: " + error.toJsonString())
                                    .build());
                            installListener.onError(error);
                        }
                    });
                }else{
                    // Without a pro install, only a deferred install is replayed here.
                    if (pendingInstall){
                        pendingInstall = false;
                        install(settings,pendingListener);
                    }
                }

                // The network is back, so the pending five-minute recheck is cancelled.
                if (handler!=null&&handler.hasMessages(0)) {
                    handler.removeMessages(0);
                }
                CGDomainConnectivityChecker.getInstance().onNetworkAvailable();

            }
            // Runs for both outcomes, after the flags above have been updated.
            CGDataControl.onNetWorkConnect(hasNet);
    }

    /**
     * Entry point the game calls with an activity registered: it decrypts the game credentials and
     * the per-environment secret, then routes by whether a bundled proConfig exists. Any exception
     * on the way is mapped to a CGError and passed to listener.onError.
     */
    @ApiAnnotation(clazz = "CGSdk")
    public static void install(final CGSettings settings, final OnInstallSdkListener listener)
    {
        final Activity topActivity = ActivityProvider.getActivity();
        // In China nothing proceeds until the privacy agreement is stored as accepted.
        if(ActivityProvider.isChina){
            boolean privacyAgreeStatus = LocalStorageUtils.getPrivacyAgreementStatus(topActivity);
            if(!privacyAgreeStatus){
                listener.onError(CGError.CGNotAgreeingUserPrivacy);
                return;
            }
        }
        // A no-op when pre-initialization already ran from the Application; otherwise it runs it
        // now using the current activity's application.
        preInit(topActivity.getApplication());
        try
        {
            // Before the first connectivity result, the arguments are saved so onNetWorkChange can
            // call install again.
            if (!configReady) {
                pendingListener = listener;
                CGSdk.settings = settings;
            }
            String appPackage = topActivity.getPackageName();
            if(ActivityProvider.isCnMedia){
                String Secret_packageName = CGOptions.getInstance().getPackageName();
                if(!TextUtils.isEmpty(Secret_packageName) && !appPackage.equals(Secret_packageName)){
                    appPackage = Secret_packageName;
                }
            }
            LogUtil.terminal(LogUtil.LogType.d,null,TAG,"finally packagename : " + appPackage);
            String secret_android_game = CGOptions.getInstance().getSecret_android_game();
            String game_json_str = DeviceUtils.decryptAES(secret_android_game,String.format("%s..",appPackage));


            JSONObject gameJsonObect= new JSONObject( game_json_str );
            String game_id = gameJsonObect.getString("game_id");
            String game_key = gameJsonObect.getString("game_key");

            // Production picks the production secret and any other environment the sandbox one;
            // both are decrypted with the same package-derived key as the game secret.
            String secret_android_env = RuntimeConstantsUtils.isProduction()?CGOptions.getInstance().getSecret_android_production()
                    : CGOptions.getInstance().getSecret_android_sandbox();
            String ev_json_str = DeviceUtils.decryptAES(secret_android_env,String.format("%s..",appPackage));
            JSONObject ev_jsonObect= new JSONObject( ev_json_str );
            // The key is built from the environment name, for example proConfig_android_sandbox in
            // a sandbox build; a missing key throws a JSONException, which lands in the generic
            // error branch below.
            String proConfig = ev_jsonObect.getString(String.format("proConfig_android_%s",RuntimeConstantsUtils.getEnvironment()));
            // An empty proConfig labels the run online and a non-empty one offline; the label is
            // only logged.
            String gameType = TextUtils.isEmpty(proConfig) ? "online" : "offline";
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.e)
                    .methodName("install")
                    .eTag("install-call")
                    .currentState(gameType)
                    .logs("gameType:"+gameType)
                    .build());
            // No bundled config goes to installMedia for media builds or installOnline otherwise;
            // a bundled config goes through installWithProConfig, which may defer until
            // connectivity is known.
            if(TextUtils.isEmpty(proConfig)){
                if(ActivityProvider.isCnMedia){
                    LogUtil.terminal(LogUtil.LogType.d,null,TAG,"IsMediaCN : true");
                    installMedia(topActivity, game_id, game_key, settings, listener);
                }else{
                    installOnline(topActivity, game_id, game_key, settings, listener);
                }
            }else{
                installWithProConfig(topActivity,game_id, game_key, settings, listener,proConfig);
            }

        }
        catch (Exception e)
        {
            CGError sdkError = CGError.ErrorUnspecific;
            // IOException maps to ConfigFileNotExistError; the six encoding and cipher exceptions
            // map to ConfigFileParsingfailure; everything else, JSON errors included, stays
            // ErrorUnspecific with the message attached.
            if (e instanceof IOException)
            {
                sdkError = CGError.ConfigFileNotExistError;
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs(sdkError.toJsonString())
                        .build());
            }
            else if (e instanceof UnsupportedEncodingException
                    || e instanceof NoSuchAlgorithmException
                    || e instanceof NoSuchPaddingException
                    || e instanceof InvalidKeyException
                    || e instanceof BadPaddingException
                    || e instanceof IllegalBlockSizeException)
            {
                sdkError = CGError.ConfigFileParsingfailure;
                sdkError.setExtra(e.getLocalizedMessage());
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.m)
                        .methodName("install")
                        .eTag("sdk-exception")
                        .eventParams(settings.toString())
                        .errorCode(sdkError.getErrCode())
                        .logs(e.toString())
                        .build());
            }
            else
            {
                sdkError.setExtra(e.getLocalizedMessage());
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.m)
                        .methodName("install")
                        .eTag("sdk-exception")
                        .eventParams(settings.toString())
                        .errorCode(sdkError.getErrCode())
                        .logs(e.toString())
                        .build());
            }

            // Each caught exception ends in one onError call.
            listener.onError(sdkError);
        }
    }
    /**
     * Alias for runPendingJobs, called by initModulesFromConfigNow after an install succeeds.
     */
    public static void flushPendingJobs() {
        CGSdk.runPendingJobs();
    }
    /**
     * Null until installWithProConfig stores a listener.
     */
    public static OnInstallSdkListener getInstallListener() {
        return installListener;
    }

    public static boolean isSdkInstalled()
    {
        return sdkInstalled;
    }

    public static boolean isSdkProInstalled() {return sdkProInstalled;}

    /**
     * Each setter returns the value it stores so callers can use it inline.
     */
    public static boolean setSdkInstalled(boolean installed)
    {
        CGSdk.sdkInstalled = installed;
        return installed;
    }

    public static boolean setSdkProInstalled(boolean installed) {
        CGSdk.sdkProInstalled = installed;
        return installed;
    }
    public static boolean setConfigReady(boolean ready){
        CGSdk.configReady = ready;
        return ready;
    }

    /**
     * Runs the job on the calling thread once either installed flag is set, otherwise queues it
     * for runPendingJobs; null jobs are dropped. Queued jobs later run on the UI thread, immediate
     * ones on the caller's thread.
     */
    public static void runOrQueueJob(JobQueue.Job job)
    {
        if (job != null) {
            if (CGSdk.isSdkInstalled() || CGSdk.isSdkProInstalled()) {
                job.run();
            } else {
                jobQueue.add(job);
            }
        }
    }

    public static void postJob(JobQueue.Job job)
    {
        runOrQueueJob(job);
    }

    public static void runPendingJobs()
    {
        Activity topActivity = ActivityProvider.getActivity();
        JobQueue.Job job;
        // Draining stops while no activity is registered, leaving the rest queued; each job goes
        // through runOnUiThread, which runs it at once when already on the UI thread.
        while (topActivity != null && (job = jobQueue.poll()) != null) {
            topActivity.runOnUiThread(job);
        }
    }

    public static void onRequestPermissionsResult(final int requestCode,final String[] permissions,final int[] grantResults)
    {
        CGDataControl.onRequestPermissionsResult(requestCode,permissions,grantResults);
    }

    /**
     * Updates the current activity and forwards the result to the media core at once, while
     * data-control and photo handling wait in the job queue until install completes.
     */
    @ApiAnnotation(clazz = "CGSdk")
    public static void onActivityResult(final Activity activity, final int requestCode, final int resultCode, final Intent intent)
    {
        LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("onActivityResult()")
                .build());
        ActivityProvider.setActivity(activity);
        CGCnMediaCoreManager.onActivityResult(requestCode,resultCode,intent);
        runOrQueueJob(new JobQueue.Job() {
            @Override
            public void run() {
                CGDataControl.onActivityResult(requestCode,resultCode,intent);
                PhotoUtil.getInstance().reqeustPhoto(requestCode,intent);
            }
        });
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState)
    {
        // Only the first activity registers; later calls return while an activity is recorded.
        // onActivityDestroyed clears it for the launch activity, so a recreated launch activity
        // registers again.
        if(ActivityProvider.getActivity()!=null){
            return;
        }
        ActivityProvider.setActivity(activity);

        // The launch activity name is set before the callbacks are registered, since each acting
        // callback compares against it.
        launchActivityName = SystemUtil.getLaunchActivityName(activity);
        activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        SplashUtils.tryFlash();
        checkSdkCheckIntent(activity);
        SystemUtil.getWebAgent();
        // Marks a push-opened launch so initModulesFromConfigNow can log and reset it later.
        checkPushOpen(activity);
    }

    public static String getLaunchActivityName() {
        return launchActivityName;
    }

    public static void onInstallReferrerReceiver(final Context context, final Intent intent)
    {
        LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("onInstallReferrerReceiver()")
                .build());
        // Referrer handling is deferred through the job queue until install completes.
        runOrQueueJob(new JobQueue.Job() {
            @Override
            public void run() {
                CGDataControl.onInstallReferrerReceiver(context, intent);
            }
        });
    }
    /**
     * Reads the config cached under config_set (null when none) and hands it to each helper; each
     * prefers its cached section and falls back to its bundled, encrypted option. Firebase is
     * initialized regardless of config.
     */
    public static void initMarketingSdks(final Context context) {
        final String appPackage = context.getPackageName();
        String defaultConfig = LocalStorageUtils.retrieve(context, "config_set", null);
        setIPList(appPackage,defaultConfig);
        preInitRum(appPackage,defaultConfig);
        preInitTga(appPackage,defaultConfig);
        initHelpshift(appPackage,defaultConfig);
        initAdjust(appPackage,defaultConfig);
        initFirebase(context);
    }

    /**
     * Stores push_reback_open as true when the launch intent's extras include google.sent_time; an
     * intent without extras leaves the stored flag untouched.
     */
    public static void checkPushOpen (Activity activity){

        Intent intent = activity.getIntent();
        if(null != intent){
            Bundle bundle = intent.getExtras();
            if(null != bundle){
                Set<String> sets = bundle.keySet();
                if(sets.contains("google.sent_time")){
                    LocalStorageUtils.save(activity, "push_reback_open", Boolean.TRUE);
                }else{
                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.e)
                            .logs("not google push")
                            .build());
                }
            }

        }
    }

    /**
     * Delegates unchanged to initModulesFromConfigNow; every install path calls this one.
     */
    @SuppressWarnings("unused")
    public static void initModulesFromConfig(final JSONObject data,final OnInstallSdkListener listener,final boolean isProInstall)
    {
        initModulesFromConfigNow(data,listener,isProInstall);
    }

    /**
     * Shared install path: it rejects a null listener, requests extra permissions, returns early
     * when already installed, records app info, then loads config by the media, offline or online
     * route. Each route ends in initModulesFromConfig or listener.onError.
     */
    @SuppressWarnings("unused")
    public static void installOnline(final Activity activity, final String gameID,final String gameKey, final CGSettings settings, final OnInstallSdkListener listener){
        if (listener == null)
        {
            // A null listener is thrown as an exception rather than reported.
            throw new RuntimeException("exception:caltanix listener is null");
        }
        if(extraPermissions!=null&&extraPermissions.size()>0)
            PermissionUtil.requestPermission(activity,extraPermissions);

        // A repeat call after a full install reports success at once without reloading config; a
        // prior pro install does not count here.
        if (isSdkInstalled())
        {
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("CGSdk.install() is called more than once, please check your codes.")
                    .build());
            listener.onSuccess();
            return;
        }

        // App info and runtime settings are recorded before any config load so the loaders see the
        // game id, key and environment.
        ActivityProvider.setAppInfo(activity,gameID,gameKey);
        RuntimeConstantsUtils.update(settings);
        LocalStorageUtils.saveFirstLaunchIfNeed(activity);
        String msg="netWorkChange isOffLineMode()" + ActivityProvider.isOfflineMode() + "SystemUtil.isNetWorkAvailable in："+ SystemUtil.isNetWorkAvailable;
        Log.d(TAG,msg);

        // Media builds initialize the media core first and fetch remote config only after it
        // succeeds; a media failure goes straight to the listener.
        if(ActivityProvider.isCnMedia){
            Log.d(TAG,"IsMediaCN : true");
            CGCnMediaCoreManager.initialize(new CGCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    LogUtil.terminal(LogUtil.LogType.e,null,TAG,
                            String.format("CGCnMediaCore.initialize success channelid:%d,channelname:%s",CGCnMediaCoreManager.getChannelId(),CGCnMediaCoreManager.getChannelName()));
                    ConfigUtils.loadConfig(new ConfigUtils.OnLoadConfigListener()
                    {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            initModulesFromConfig(jsonObject,listener,false);
                        }
                        @Override
                        public void onError(CGError error) {

                            String proConfigLog = "Failed to install CaltaNix SDK：" + error.toJsonString();
                            VerificationUtils.FunctionSendToPc("result",proConfigLog,0);
                            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                                    .logLevel(CGLog.LogLevel.d)
                                    .logs("Failed to install CaltaNix SDK, error: " + error.toJsonString())
                                    .build());

                            listener.onError(error);
                        }
                    });
                }

                @Override
                public void onError(CGError error) {
                    LogUtil.terminal(LogUtil.LogType.e,null,TAG,
                            "CGCnMediaCore initialize fail:" + error.toJsonString());
                    listener.onError(error);
                }
            });
            return;
        }

        // In offline mode with no network, the bundled proConfig is loaded instead of the remote
        // config.
        if(ActivityProvider.isOfflineMode() && !SystemUtil.isNetWorkAvailable){
            Log.d(TAG,"netWorkChange isOffLineMode() && !SystemUtil.isNetWorkAvailable in");
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("network_change!!!NetworkUtils.isNetWorkAvailable")
                    .build());
            SystemUtil.isNetWorkAvailable = false;
            ConfigUtils.loadConfig(proConfig,new ConfigUtils.OnLoadConfigListener()
            {
                @Override
                public void onSuccess(final JSONObject jsonObject) {
                    String proConfigLog = "offline Success to Pro Install CaltaNix SDK";
                    VerificationUtils.FunctionSendToPc("result",proConfigLog,1);
                    // sdk_inited decides the install kind: true gives a normal install, false or
                    // absent a pro install; a value that is not a boolean keeps the pro default.
                    boolean isProInstall = true;
                    if(jsonObject.has("sdk_inited")){
                        try {
                            isProInstall = !jsonObject.getBoolean("sdk_inited");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    initModulesFromConfig(jsonObject,listener, isProInstall);
                }

                @Override
                public void onError(final CGError error) {

                    String proConfigLog = "offline Failed to install CaltaNix SDK:" + error.toJsonString();
                    VerificationUtils.FunctionSendToPc("result",proConfigLog,0);
                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs("Failed to install CaltaNix SDK, error: " + error.toJsonString())
                            .build());

                    // Errors on this route reach the listener through the UI thread; the other
                    // routes call the listener directly from the loader's callback.
                    ActivityProvider.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            listener.onError(error);
                        }
                    });

                }
            });

        } else {
            Log.d(TAG,"netWorkChange out");
            // Online route: remote config, ending in a normal, non-pro install.
            ConfigUtils.loadConfig(new ConfigUtils.OnLoadConfigListener()
            {
                @Override
                public void onSuccess(final JSONObject jsonObject) {
                    initModulesFromConfig(jsonObject,listener,false);
                }
                @Override
                public void onError(CGError error) {

                    String proConfigLog = "Failed to install CaltaNix SDK：" + error.toJsonString();
                    VerificationUtils.FunctionSendToPc("result",proConfigLog,0);
                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs("Failed to install CaltaNix SDK, error: " + error.toJsonString())
                            .build());

                    listener.onError(error);
                }
            });
        }

    }

    public static void callMediaExitUI(CGCallback callback){
        CGCnMediaCoreManager.callMediaExitUI(callback);
    }


    /**
     * Same checks as installOnline, but it always goes through the media core before loading
     * remote config and has no offline route.
     */
    @SuppressWarnings("unused")
    public static void installMedia(final Activity activity, final String gameID,final String gameKey, final CGSettings settings, final OnInstallSdkListener listener){

        LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("CGSdk.installMedia() is called.")
                .build());
        if (listener == null)
        {
            throw new RuntimeException("exception:caltanix listener is null");
        }
        if(extraPermissions!=null&&extraPermissions.size()>0)
            PermissionUtil.requestPermission(activity,extraPermissions);

        if (isSdkInstalled())
        {
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("CGSdk.install() is called more than once, please check your codes.")
                    .build());
            listener.onSuccess();
            return;
        }
        ActivityProvider.setAppInfo(activity,gameID,gameKey);
        RuntimeConstantsUtils.update(settings);
        LocalStorageUtils.saveFirstLaunchIfNeed(activity);
        String msg="netWorkChange isOffLineMode()" + ActivityProvider.isOfflineMode() + "SystemUtil.isNetWorkAvailable in："+ SystemUtil.isNetWorkAvailable;
        Log.d(TAG,msg);
        CGCnMediaCoreManager.initialize(new CGCallback() {
                @Override
                public void onSuccess(JSONObject jsonObject) {
                    LogUtil.terminal(LogUtil.LogType.e,null,TAG,
                            String.format("CGCnMediaCore.initialize success channelid:%d,channelname:%s",CGCnMediaCoreManager.getChannelId(),CGCnMediaCoreManager.getChannelName()));
                    ConfigUtils.loadConfig(new ConfigUtils.OnLoadConfigListener()
                    {
                        @Override
                        public void onSuccess(JSONObject jsonObject) {
                            initModulesFromConfig(jsonObject,listener,false);
                        }
                        @Override
                        public void onError(CGError error) {
                            String proConfigLog = "Failed to install CaltaNix SDK：" + error.toJsonString();
                            VerificationUtils.FunctionSendToPc("result",proConfigLog,0);
                            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                                    .logLevel(CGLog.LogLevel.d)
                                    .logs("Failed to install CaltaNix SDK, error: " + error.toJsonString())
                                    .build());
                            listener.onError(error);
                        }
                    });
                }

                @Override
                public void onError(CGError error) {
                    LogUtil.terminal(LogUtil.LogType.e,null,TAG,
                            "CGCnMediaCore initialize fail:" + error.toJsonString());
                    listener.onError(error);
                }
        });
    }

    @SuppressWarnings("unused")
    public static void installWithProConfig(final Activity activity,final String gameID,final String gameKey, final CGSettings settings, final OnInstallSdkListener listener, final String proConfig)
    {
        // Records that a bundled config was requested, even when it turns out empty.
        ActivityProvider.setProConfigRequested(true);
        if (TextUtils.isEmpty(proConfig))
        {
            listener.onError(CGError.ProConfigEmptyError);
            return;
        }
        // Listener and config are kept so onNetWorkChange and installOnline's offline route can
        // use them.
        installListener = listener;
        CGSdk.proConfig=proConfig;
        // Without a connectivity result yet, the install is parked; onNetWorkChange replays it
        // through install.
        if(configReady){
            installOnline(activity,gameID,gameKey, settings, listener);
        } else{
            pendingInstall = true;
        }
    }

    /**
     * Shows a warning dialog on the UI thread naming the component whose version is not on the
     * verified list; the click listener does nothing, so the dialog only informs. Nothing is shown
     * when no activity is registered.
     */
    public static void showVersionAlert(final String type) {
        final Activity activity = ActivityProvider.getActivity();
        if(activity!=null){
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    SuperDialog.onDialogClickListener listener = new SuperDialog.onDialogClickListener() {
                        @Override
                        public void click(boolean isPositive, int tag) {

                        }
                    };

                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs("CaltaNix SDK showVersionAlter!!!! ")
                            .build());
                    final SuperDialog superDialog = new SuperDialog(ActivityProvider.getActivity());
                    String alerts = "[caltanix] "+ type +
                            " current version is under development. please contact the platform group to modify the status after the test is passed.";
                    superDialog.setTitle("warning")
                            .setContent(alerts)
                            .setListener(listener)
                            .show();
                }
            });
        }


    }

    /**
     * @apiNote used to check the correctness of version number of game and SDK
     */
    public static void checkGameVersionConfig(JSONObject dataSet) {
        checkGameVersion(dataSet);
    }

    @SuppressWarnings("unused")
    public static void checkGameVersion(JSONObject dataSet) {
        // Only production builds are checked; any other environment returns at once.
        String env_value = RuntimeConstantsUtils.getEnvironment();
        if(!env_value.equals(CGSettings.EnviromentType.Production.name().toLowerCase(Locale.getDefault()))){
            return;
        }
        try {
            String versionName = DeviceUtils.getGameVersionName(ActivityProvider.getActivity());
            String sdk_ver = ActivityProvider.getSdkVersion();
            JSONObject configDict = dataSet.getJSONObject("config");
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.d)
                    .methodName("checkGameVersion")
                    .eTag("checkGameVersion")
                    .eventParams(configDict.toString())
                    .logs(String.format("Game versionName: %s\nCaltaNix SDK version: %s\nCaltaNix SDK configDict: %s",versionName,sdk_ver,configDict.toString()))
                    .build());
            // The SDK version is checked first, then the game version; each missing list or
            // unmatched version shows one alert and returns, so one call shows at most one alert.
            if(!configDict.has("verified_sdk_version")){
                showVersionAlert("CaltaNix SDK");
                return;
            }
            JSONArray sdk_versions = configDict.getJSONArray("verified_sdk_version");
            String sdk_test_value = sdk_versions.toString();
            // Matching is textual on the array's JSON form: for ["1.2.0","1.3.0"] and SDK 1.3.0
            // the quoted "1.3.0" is found, and the quotes keep 1.3 from matching 1.3.0. The text
            // all anywhere in the array accepts every version.
            if(!sdk_test_value.contains("all") && !sdk_test_value.contains(String.format("\"%s\"",sdk_ver))){
                showVersionAlert("CaltaNix SDK");
                return;
            }
            if(!configDict.has("verified_version")){
                showVersionAlert("Game");
                return;
            }
            JSONArray versions = configDict.getJSONArray("verified_version");
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("Game Version:" + String.format("\"%s\"",versionName))
                    .build());
            String test_value = versions.toString();
            if(!test_value.contains("all") && !test_value.contains(String.format("\"%s\"",versionName))){
                showVersionAlert("Game");
                return;
            }

        }catch (Exception e){
            // Config errors are logged and no alert is shown.
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("The configuration error" + e.getMessage())
                    .build());
        }

    }

    /**
     * Applies the config in three steps: global settings from the config object, per-module setup
     * from the modules list, then, on the UI thread, the installed flags, the listener callback
     * and the job flush. A missing modules array or module entry aborts the rest and reports
     * SdkNotInstall.
     */
    public static void initModulesFromConfigNow(final JSONObject dataSet, final OnInstallSdkListener listener, final boolean isProInstall)
    {
        LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                .logLevel(CGLog.LogLevel.d)
                .logs("modulesInitFormConfig start")
                .build());
        try
        {
            if (dataSet.has("config"))
            {
                JSONObject config = dataSet.getJSONObject("config");
                // The whitelist enables logging when the list holds "all" or "ALL", or the
                // device's Android id or game version in quotes; for ["abc123"] only device abc123
                // matches. It is reset to false first, so a list with no match clears an earlier
                // whitelisting.
                if(config.has("log_white_list")){
                    JSONArray array = config.getJSONArray("log_white_list");
                    String deviceId = DeviceUtils.getAndroidId(ActivityProvider.getActivity());
                    String versionName = DeviceUtils.getGameVersionName(ActivityProvider.getActivity());
                    LogUtil.setInWhileList(false);
                    String test_value = array.toString();
                    if(test_value.contains("\"all\"") || test_value.contains("\"ALL\"") ||
                            (!TextUtils.isEmpty(deviceId) && test_value.contains(String.format("\"%s\"",deviceId))) ||
                            (!TextUtils.isEmpty(versionName) && test_value.contains(String.format("\"%s\"",versionName)))){
                        LogUtil.setInWhileList(true);
                    }
                }

                //Modify ANR
                if(config.has("is_open_anr_watchdog")){
                    // The enable flag is stored whenever present; duration and timeout are written
                    // only when enabled and present, so disabling leaves earlier stored values as
                    // they were.
                    boolean is_open_anr_watchdog = config.getBoolean("is_open_anr_watchdog");
                    LocalStorageUtils.save(ActivityProvider.getActivity(), ANRWatchDog.KEY_ISOPENANRWATCHDOG, is_open_anr_watchdog);
                    if(is_open_anr_watchdog){
                        if (config.has("anr_duration")){
                            int anr_duration  = config.getInt("anr_duration");
                            LocalStorageUtils.save(ActivityProvider.getActivity(), ANRWatchDog.KEY_DURATION, anr_duration);
                        }
                        if (config.has("anr_timeout_interval")){
                            int anr_timeout_interval = config.getInt("anr_timeout_interval");
                            LocalStorageUtils.save(ActivityProvider.getActivity(), ANRWatchDog.KEY_TIMEOUTINTERVAL, anr_timeout_interval);
                        }
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.w)
                            .methodName("anrWatchDogConfig")
                            .eTag("install-call")
                            .logs(config.toString())
                            .build());
                }
                if (config.has("privacy_policy_url"))
                {
                    String urls = config.getString("privacy_policy_url");
                    // Empty URLs are ignored so a blank value does not replace the current one.
                    if(!TextUtils.isEmpty(urls)){
                        ActivityProvider.privacyPolicyUrl = urls;
                    }
                }

                if(config.has("publishing_mode")){
                    ActivityProvider.publishingMode = config.getBoolean("publishing_mode");
                }

                if(config.has("terms_of_service_url")){
                    String urls = config.getString("terms_of_service_url");
                    if(!TextUtils.isEmpty(urls)){
                        ActivityProvider.termsOfServiceUrl = urls;
                    }
                }
                //handler showPrivacyPolicy
                if(config.has("show_privacypolicy")){
                    ActivityProvider.showPrivacyPolicy = config.getBoolean("show_privacypolicy");
                }
            }

            // getJSONArray throws when modules is absent, which jumps to the outer catch and
            // reports SdkNotInstall.
            final JSONArray modulesNames = dataSet.getJSONArray("modules");
            VerificationUtils.FunctionSendToPc("modules_list",modulesNames.toString(),0);

            for (int i = 0; i < modulesNames.length(); i++)
            {
                String moduleClazz = modulesNames.getString(i);
                // Read outside the inner try: a listed module with no config object aborts the
                // whole install, while a failure inside the try only skips that module.
                final JSONObject moduleConfigDict = dataSet.getJSONObject(moduleClazz);
                try
                {
                    final String moduleName = moduleClazz;

                    // If no module matches the name, the null dereference just below is caught by
                    // the inner catch and logged as a missing class.
                    final BaseModule module = CGDataControl.getModuleByName(moduleName);

                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs(module.getModuleName()+"mode has config")
                            .build());
                    // Modules that need no login initialize on the UI thread and count as enabled
                    // only if initialize does not throw; login-bound modules are parked with their
                    // config in the pending map.
                    if (!module.isUserLoginRequired()) {
                        ActivityProvider.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try{
                                    module.initialize(moduleConfigDict);
                                    CGDataControl.putEnabledModule(moduleName,module);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        });
                    } else {
                        CGDataControl.putPendingModules(moduleName,moduleConfigDict);
                    }

                }catch (Exception e){
                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs(moduleClazz+" module init fail，check config again - ClassNotFoundException")
                            .build());
                }

            }

            // The enabled set logged here may still lack modules whose initialization is queued on
            // the UI thread.
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logType(CGLog.LogType.rum)
                    .logLevel(CGLog.LogLevel.w)
                    .methodName("modulesInitFormConfig")
                    .eTag("install-call")
                    .currentState(SystemUtil.isNetWorkAvailable?"online":"offline")
                    .logs(String.format("CaltaNix SDK version:%s Enabled modules: %s Pending modules: %s",ActivityProvider.getSdkVersion(),CGDataControl.getEnabledModules().keySet(),CGDataControl.getPendingModules().keySet()))
                    .build());

            // A push-opened launch is logged once and the flag is reset to false so the next
            // install does not report it again.
            boolean pushOpen = LocalStorageUtils.retrieveBoolean(ActivityProvider.getActivity(), "push_reback_open", false);
            try{
                if(pushOpen){

                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logType(CGLog.LogType.rum)
                            .logLevel(CGLog.LogLevel.d)
                            .methodName("modulesInitFormConfig")
                            .eTag("install-call")
                            .logs("pushOpen:" + pushOpen )
                            .build());

                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs("push back open")
                            .build());
                    LocalStorageUtils.wipe(ActivityProvider.getActivity(), "push_reback_open");
                    LocalStorageUtils.save(ActivityProvider.getActivity(), "push_reback_open", Boolean.FALSE);
                    pushOpen = LocalStorageUtils.retrieveBoolean(ActivityProvider.getActivity(), "push_reback_open", false);
                }
            }catch (Exception e){
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logType(CGLog.LogType.rum)
                        .logLevel(CGLog.LogLevel.e)
                        .methodName("modulesInitFormConfig")
                        .eTag("sdk-exception")
                        .logs(String.format("tag:%s,%s",TAG,e.getMessage()))
                        .build());
            }



            // Modules learn the current connectivity before install success is reported.
            CGDataControl.onNetWorkConnect(SystemUtil.isNetWorkAvailable);
            // Posted after the module initializers, so on the UI thread those run before the
            // listener hears of success.
            ActivityProvider.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Pro install: pro flag on, full flag off, listener first and then the queued
                    // jobs; the version check is skipped on this path.
                    if(isProInstall){
                        CGSdk.setSdkProInstalled(true);
                        CGSdk.setSdkInstalled(false);
                        String pro = "Success to Install CaltaNix SDK";
                        VerificationUtils.FunctionSendToPc("result",pro,1);
                        listener.onSuccess();
                        flushPendingJobs();

                        // In China the game_start self-attribution event is reported after
                        // success, on both install paths.
                        if(ActivityProvider.isChina){
                            CGBi.getInstance().sdkInnerEventReport("game_start",
                                    BiSingleEventName.self_attribution_event,new JSONObject().toString());
                        }

                    }else if(!isSdkInstalled()){
                        // A normal install completes only once: the flags flip, queued jobs run
                        // before onSuccess, then the version check. When already installed,
                        // nothing happens and the listener is not called.
                        CGSdk.setSdkProInstalled(false);
                        CGSdk.setSdkInstalled(true);
                        flushPendingJobs();
                        String pro = "Success to Install CaltaNix SDK";
                        VerificationUtils.FunctionSendToPc("result",pro,1);
                        listener.onSuccess();
                        checkGameVersionConfig(dataSet);


                        if(ActivityProvider.isChina){
                            CGBi.getInstance().sdkInnerEventReport("game_start",
                                    BiSingleEventName.self_attribution_event,new JSONObject().toString());
                        }
                    }
                }
            });

        } catch (Exception e)
        {
            // Any config parsing failure outside a single module's setup ends in SdkNotInstall.
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("The configuration document is not in a well format.")
                    .build());
            e.printStackTrace();
            listener.onError(CGError.SdkNotInstall);
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("The configuration error" + e.getMessage())
                    .build());
        }
    }

    /**
     * Outside China returns 0; in China it returns the media channel id for media builds and the
     * fixed value 8 otherwise.
     */
    public static int getCnMediaChannelId(){
        if(ActivityProvider.isChina){
            if(ActivityProvider.isCnMedia){
                return CGCnMediaCoreManager.getChannelId();
            }else{
                return 8;  //预设为CN 非渠道默认8
            }
        }
        return 0;
    }

    public static void initFirebase(Context context) {

        // Both calls go through reflection, so this file needs no compile-time reference to those
        // classes; the analytics helper gets the context after FirebaseApp is initialized.
        ReflectionUtils.invokeStaticMethod("com.google.firebase.FirebaseApp","initializeApp", new Class[]{Context.class}, context);
        ReflectionUtils.invokeInstanceMethod("com.caltanix.sdk.marketing.googleanalytics.CGGoogleanalyticsHelper","inited", new Class[]{Context.class}, new Object[]{context});
    }
    /**
     * China only: the helper is started by reflection with the app id from options, the install
     * channel (with a built-in default when none is found) and debug on outside production; the
     * same channel becomes the BI install source.
     */
    public static void initBugly(Context context)
    {
        if(!ActivityProvider.isChina){
            return;
        }
        LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                .logLevel(CGLog.LogLevel.e)
                .logs("start initBugly: " + ActivityProvider.isChina)
                .build());
        String appid = CGOptions.getInstance().getBugly_id();
        String channelID  = ChannelUtil.getChannel(context,"funplus");
        CGBi.getInstance().setInstallSource(channelID);
        boolean debug = !RuntimeConstantsUtils.isProduction();
        ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.bugly.CGBuglyHelper","initialize",
                new Class[]{Context.class, String.class, String.class,boolean.class},
                context,appid,channelID,debug);

    }

    public static void setGameUserData(GameUserData data){
        CGCnMediaCoreManager.setCnMediaGameUserData(data);
    }

    /**
     * Null until registerNetReceiver runs.
     */
    public static Handler getHandler() {
        return handler;
    }
    /**
     * Creates the main-thread handler once, then registers the receiver for system connectivity
     * changes and for the SDK's own network-change action, which the handler broadcasts. Each call
     * builds a new filter and receiver and replaces netWorkCallBack.
     */
    public static void registerNetReceiver(Application app)
    {
        if (handler==null)
            handler = new Handler(Looper.getMainLooper())
            {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    Intent intent = new Intent(NetWorkCallBackImp.ACTION_NETWORK_CHANGE);
                    // A null application skips the broadcast.
                    if (app!=null)
                        app.sendBroadcast(intent);
                }
            };

        //实例化过滤器并设置要过滤的广播
        intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction(NetWorkCallBackImp.ACTION_NETWORK_CHANGE);
        netWorkCallBack = new NetWorkCallBackImp();
        //注册广播
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            app.registerReceiver(netWorkCallBack, intentFilter,Context.RECEIVER_EXPORTED);
        }else{
            app.registerReceiver(netWorkCallBack, intentFilter);
        }
        Log.e(TAG,"registerReceiver");

    }
    /**
     * Null until registerNetReceiver runs; onActivityDestroyed checks for that before
     * unregistering.
     */
    public static NetWorkCallBackImp getNetWorkCallBack(){
        return netWorkCallBack;
    }
    /**
     * Decides connectivity in two stages, the system's active network and then a ping to the
     * config host; either answer sets configReady and calls onNetWorkChange.
     */
    public static void onNetworkChanged(Context context){
        String ping_str = null;

        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        boolean isNetwork = (info != null && info.isAvailable());
        if(isNetwork){
            TelephonyManager tel = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if(null != tel){
                // The carrier name is recorded only when a network is available.
                SystemUtil.setCarryName(tel.getNetworkOperatorName());
            }
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("network_change:onAvailed")
                    .build());
            // The host comes from the backup endpoint when the backup is selected, otherwise from
            // the endpoint for the current environment.
            final String def_ping_str = RuntimeConstantsUtils.isUseBackup()?
                    RuntimeConstantsUtils.getConfigEndpointBackup()
                    :RuntimeConstantsUtils.getConfigEndpoint(RuntimeConstantsUtils.getEnvironment());
            String ping_str_tmp = def_ping_str.replace("${env}",RuntimeConstantsUtils.isProduction()?"-prod":"-sandbox");
            // host part of the config endpoint URL
            ping_str = ping_str_tmp.split("/")[2];
            SystemUtil.ping(new SystemUtil.pingCallBack() {
                @Override
                public void connect(boolean isconnected) {
                    Log.e(TAG,"network_change:"+isconnected);
                    // configReady is set before onNetWorkChange so a deferred install replayed
                    // from there passes installWithProConfig's check.
                    configReady = true;
                    onNetWorkChange(isconnected);
                }
            },ping_str);
        }else{
            // With no active network the ping is skipped and offline is reported at once.
            SystemUtil.isNetWorkAvailable = false;
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("network_change:Lost")
                    .build());
            configReady = true;
            onNetWorkChange(false);
        }
    }

    /**
     * @apiNote get release environment from manifest and init
     *          config param
     */
    public static void preSetRuntimeParam(Application application){
        try {
            ApplicationInfo applicationInfo = application.getPackageManager().getApplicationInfo(application.getPackageName(),PackageManager.GET_META_DATA);
            setEnvironmentFromMeta(applicationInfo);
            setUnityVersion(applicationInfo);
            // Production turns off both loggers; any other environment turns them on.
            if (RuntimeConstantsUtils.isProduction()){
                logger.setLog(false);
                LogUtil.setLOG(false);
            }else{
                logger.setLog(true);
                LogUtil.setLOG(true);
            }
            DeviceUtils.resetGameVersionInfo(application);
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("setmEnvironment install exception:" + e.getMessage())
                    .build());
        }
    }
    public static void setEnvironmentFromMeta(ApplicationInfo applicationInfo){
        // A missing dd_sdk_environment_production key reads as false, so the build is treated as
        // sandbox.
        boolean isProduction = applicationInfo.metaData.getBoolean("dd_sdk_environment_production");
        String environment = isProduction?"production":"sandbox";
        RuntimeConstantsUtils.setProduction(isProduction);
        RuntimeConstantsUtils.setEnvironment(environment);
    }
    public static String getTag(){
        return TAG;
    }

    public static String getVersionInfo(Context context) {
        try {
            // Looks up the fp_versionInfo string resource by name; when it is absent, the
            // identifier is 0, getString throws, the exception is printed and null is returned.
            return context.getString(context.getResources().getIdentifier("fp_versionInfo", "string", context.getPackageName()));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    @ApiAnnotation(clazz = "CGSdk")
    public static void logUserLogin(final String uid)
    {
        CGDataControl.logUserLogin(uid);
    }

    @ApiAnnotation(clazz = "CGSdk")
    public static void logNewUser(final String uid)
    {
        CGDataControl.logNewUser(uid);
    }
    @ApiAnnotation(clazz = "CGSdk")
    public static void logUserLogout()
    {
        CGDataControl.logUserLogout();
    }
    @ApiAnnotation(clazz = "CGSdk")
    public static void logUserInfoUpdate(final UserInfo userInfo)
    {
        // Media builds forward the user info to the media core before the data-control call.
        if(ActivityProvider.isCnMedia)
            CGCnMediaCoreManager.updateUserInfo(userInfo);
        CGDataControl.logUserInfoUpdate(userInfo);
    }
    @ApiAnnotation(clazz = "CGSdk")
    public static void setDebug(boolean isDebug)
    {
        LogUtil.setIsDebug(isDebug);
    }

    @ApiAnnotation(clazz = "CGSdk")
    public static void setConfigEndpointBackup(String endpoint) {
        // The stored backup is what onNetworkChanged pings whenever the backup endpoint is
        // selected.
        RuntimeConstantsUtils.setConfigEndpointBackup(endpoint);
    }

    /**
     * Only keys present in config are applied; a present value that is not a boolean falls back to
     * false through optBoolean.
     */
    public static void setDomainConnectivityParams(JSONObject dataSet) throws JSONException {
        if (dataSet.has("config")) {
            JSONObject config = dataSet.getJSONObject("config");
            if (config.has("mobile_domain_checker_debug")) {
                boolean debug = config.optBoolean("mobile_domain_checker_debug", false);
                CGDomainConnectivityChecker.getInstance().setDebug(debug);
            }
            if (config.has("mobile_open_ip_check")) {
                boolean openIpCheck = config.optBoolean("mobile_open_ip_check", false);
                CGDomainConnectivityChecker.getInstance().setOpenIpCheck(openIpCheck);
            }
        }
    }

    /**
     * Applies domain-checker switches from the cached config, then decrypts the bundled IP list
     * and gives it to the checker only when it parses as a JSON array; any exception is logged and
     * leaves earlier settings in place.
     */
    public static void setIPList(String packageName,String defaultConfig){
        try {
            if (!TextUtils.isEmpty(defaultConfig)) {
                JSONObject config = new JSONObject(defaultConfig);
                setDomainConnectivityParams(config);
            }
            String ipString = CGOptions.getInstance().getIPInfo();
            if(!TextUtils.isEmpty(ipString)){
                String decrypt_ipString = DeviceUtils.decryptAES(ipString,String.format("%s..",packageName));
                // Empty or {} text is skipped before parsing.
                if(!TextUtils.isEmpty(decrypt_ipString) && !"{}".equals(decrypt_ipString)) {
                    JsonElement json_array = JsonParser.parseString(decrypt_ipString);
                    if(json_array.isJsonArray()){
                        JsonArray array = json_array.getAsJsonArray();
                        CGDomainConnectivityChecker.getInstance().setIpList(array);
                    }else{
                        LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                                .logLevel(CGLog.LogLevel.e)
                                .logs("setIPList JSONArray 格式错误！")
                                .build());
                    }
                }
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("setIPList is :"+decrypt_ipString)
                        .build());
            }
        }catch (Exception e){
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("IPList install exception:" + e.getMessage())
                    .build());
        }
    }



    /**
     * Runs only when the bundled option is set. A cached support section listing the helper among
     * its adapters wins; otherwise the bundled value is decrypted. The helper is fetched by
     * reflection and initialized only when the result is neither empty nor {}.
     */
    public static void initHelpshift(String packageName,String defaultConfig){
        try{
            String hsConfig = CGOptions.getInstance().getHelpshift();
            if(!TextUtils.isEmpty(hsConfig)) {
                String supportString = null;
                JSONObject configGlobal = null;
                if (!TextUtils.isEmpty(defaultConfig)) {
                    configGlobal = new JSONObject(defaultConfig);
                    if(configGlobal.has("support")){
                        JSONObject supportConfig = configGlobal.getJSONObject("support");
                        if(supportConfig != null){
                            // adapters is read as text and searched for the adapter name, so a
                            // JSON array value matches by substring.
                            if(supportConfig.has("adapters") && supportConfig.getString("adapters").contains("helpshift")){
                                supportString = supportConfig.getString("helpshift");
                            }
                        }
                    }
                }
                if(TextUtils.isEmpty(supportString)){
                    supportString = DeviceUtils.decryptAES(hsConfig, String.format("%s..", packageName));
                }
                LogUtil.terminal(LogUtil.LogType.d,null,TAG,
                        LogUtil.getJsonFormate(supportString,
                                "HsString is :" + supportString));
                if (!"{}".equals(supportString) && !TextUtils.isEmpty(supportString)) {
                    Object hsHelper =  ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.support.helpshift.CGHelpshiftHelper","getInstance",null);
                    if(hsHelper != null) {
                        ReflectionUtils.invokeInstanceMethod(hsHelper,"initialize",new Class[]{JSONObject.class},new JSONObject(supportString));
                    }
                }
            }else{
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logLevel(CGLog.LogLevel.e)
                        .logs("HsString is null")
                        .build());
            }
        }catch(Exception e){
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("HS install exception:" + e.getMessage())
                    .build());
        }
    }
    /**
     * Mirrors initHelpshift for the marketing section: a cached marketing entry for the adapter
     * wins, else the bundled option is decrypted, and the helper is initialized by reflection only
     * when the result is neither empty nor {}.
     */
    public static void initAdjust(String packageName,String defaultConfig){
        try {
            String adjust_str = CGOptions.getInstance().getAdjust();
            if (!TextUtils.isEmpty(adjust_str)) {
                String marketingString = null;
                JSONObject configGlobal =null;
                if(!TextUtils.isEmpty(defaultConfig)){
                    configGlobal = new JSONObject(defaultConfig);
                    if(configGlobal.has("marketing")){
                        JSONObject marketingConfig = configGlobal.getJSONObject("marketing");
                        if(marketingConfig != null){
                            if(marketingConfig.has("adapters") && marketingConfig.getString("adapters").contains("adjust")){
                                marketingString = marketingConfig.getString("adjust");
                            }
                        }
                    }
                }
                if(TextUtils.isEmpty(marketingString)){
                    marketingString = DeviceUtils.decryptAES(adjust_str, String.format("%s..", packageName));
                }
                LogUtil.terminal(LogUtil.LogType.d,null,TAG,
                        LogUtil.getJsonFormate(marketingString,
                                "adjustString is :" + marketingString));

                if (!"{}".equals(marketingString) && !TextUtils.isEmpty(marketingString)) {
                    Object instance =  ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.marketing.adjust.CGAdjustHelper","getInstance",null);
                    if(instance != null) {
                        ReflectionUtils.invokeInstanceMethod(instance,"initialize",new Class[]{JSONObject.class},new JSONObject(marketingString));
                    }
                }
            }else{
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logLevel(CGLog.LogLevel.e)
                        .logs("adjustString is null")
                        .build());
            }

        }catch(Exception e) {
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("adjustString install exception:" + e.getMessage())
                    .build());
        }
    }
    /**
     * Proceeds only when the bundled option is non-null. A non-empty cached rum entry initializes
     * RUM directly and returns; otherwise the bundled value, a JSON object keyed by environment,
     * has the current environment's entry decrypted and used.
     */
    public static void preInitRum(String packageName,String defaultConfig){
        try{
            String rumConfig = CGOptions.getInstance().getRum();
            if(rumConfig != null) {
                boolean initializedFromCache = false;
                JSONObject configGlobal = null;
                if (!TextUtils.isEmpty(defaultConfig)) {
                    configGlobal = new JSONObject(defaultConfig);
                    if(configGlobal.has("rum")){
                        // rumConfig is replaced by the cached text, so a cached but empty rum
                        // entry leaves it empty and the else branch below logs that no config
                        // exists.
                        rumConfig = configGlobal.optString("rum","");
                        if(!TextUtils.isEmpty(rumConfig)){
                            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                                    .logLevel(CGLog.LogLevel.e)
                                    .logs("rumConfig is rumString:"+rumConfig)
                                    .build());

                            CGRum.getInstance().initialize(new JSONObject(rumConfig));
                            initializedFromCache = true;
                        }
                    }
                }

                // In a sandbox build, for example, the entry under sandbox is decrypted with the
                // package-derived key; a {} result skips initialization but is still logged.
                if(!TextUtils.isEmpty(rumConfig)){
                    if (initializedFromCache) {
                        return;
                    }
                    // the bundled config holds one encrypted entry per environment
                    String decryptRum = DeviceUtils.decryptAES(new JSONObject(rumConfig).getString(RuntimeConstantsUtils.getEnvironment()), String.format("%s..", packageName));
                    if (!TextUtils.isEmpty(decryptRum) && !"{}".equals(decryptRum)) {
                        CGRum.getInstance().initialize(new JSONObject(decryptRum));
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.e)
                            .logs("rumConfig is :"+decryptRum)
                            .build());
                }else{
                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.e)
                            .logs("rumConfig is null")
                            .build());
                }


            }
        }catch (Exception e){
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("RUM install exception:" + e.getMessage())
                    .build());
        }
    }

    /**
     * A cached marketing section wins when its adapters text contains the quoted adapter name, and
     * that section is used as plain JSON; otherwise the bundled option is decrypted. isTa records
     * which source tgaString holds.
     */
    public static void preInitTga(String packageName,String defaultConfig){

        try {
            String tga_config = CGOptions.getInstance().getTga();
            if (tga_config != null) {
                boolean isTa = false;
                String tgaString = tga_config;
                JSONObject configGlobal =null;
                if(!TextUtils.isEmpty(defaultConfig)){
                    configGlobal = new JSONObject(defaultConfig);
                    if(configGlobal.has("marketing")){
                        JSONObject marketingConfig = configGlobal.getJSONObject("marketing");
                        if(marketingConfig != null){
                            if(marketingConfig.has("adapters") && marketingConfig.getString("adapters").contains("\"thinkinggame\"")){
                                tgaString = marketingConfig.getString("thinkinggame");
                                isTa = true;
                            }
                        }
                    }
                }
                // Empty or {} from either source skips initialization with a log.
                if(TextUtils.isEmpty(tgaString) || "{}".equals(tgaString)){
                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.e)
                            .logs("tgaConfig is null")
                            .build());
                }else{
                    if(!isTa){
                        tgaString =  DeviceUtils.decryptAES(tga_config, String.format("%s..", packageName));
                    }
                    LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                            .logLevel(CGLog.LogLevel.d)
                            .logs(LogUtil.getJsonFormate(tgaString,
                            "tgaString is :" + tgaString))
                            .build());
                    ReflectionUtils.invokeInstanceMethod("com.caltanix.sdk.marketing.thinkinggame.CGThinkinggameHelper","initialize",new Class[]{JSONObject.class},
                            new Object[]{new JSONObject(tgaString)});
                }
            }

        }catch(Exception e){
            e.printStackTrace();
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.e)
                    .logs("thinkinggame install exception:" + e.getMessage())
                    .build());
        }
    }


    @ApiAnnotation(clazz = "CGSdk")
    public static void startGameServer() {
        ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.bi.CGBi","startGameServer",null);
    }
    public static Application.ActivityLifecycleCallbacks getLifecycleCallbacks() {
        return lifecycleCallbacks;
    }



    /**
     * Registered on the application by onCreate; only callbacks for the launch activity act, and
     * they route work to CGDataControl through postJob so it waits for install.
     */
    public static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks()
    {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState)
        {
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("onActivityCreated()")
                    .build());
        }
        @ApiAnnotation(clazz = "CGSdk")
        @Override
        public void onActivityDestroyed(final Activity activity)
        {
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("onActivityDestroyed()："+(activity != null ? activity.getClass().getName():"null"))
                    .build());
            // Other activities return here; the same guard appears in each callback that acts.
            if(TextUtils.isEmpty(launchActivityName) || !launchActivityName.equals(activity.getClass().getName())){
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("onActivityDestroyed()：return")
                        .build());
                return;
            }
            // Tear-down order: media core, buffered log map, queued data-control destroy, network
            // receiver, current activity, these callbacks, and the pending recheck message.
            CGCnMediaCoreManager.onDestroy();
            JSONObject logMap = LogUtil.getLogMap();
            if(logMap!= null){
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("send api process test broadcast apiTestPrint mapcount123:" + logMap.length())
                        .build());
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("apiTestPrint:" + logMap.toString())
                        .build());
                // The log map is cleared after printing so later logging starts empty.
                LogUtil.clearLogSet();
            }

            postJob(new JobQueue.Job()
            {
                @Override
                public void run()
                {
                    CGDataControl.onDestroy();
                }
            });
            try {
                // Unregistration errors are swallowed, for example when the receiver is not
                // registered with this context.
                if(getNetWorkCallBack()!=null)
                    activity.unregisterReceiver(getNetWorkCallBack());
            } catch (Exception ignored) {

            }

            // Clearing the activity lets a later onCreate register again and stops runPendingJobs
            // from draining.
            ActivityProvider.setActivity(null);
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            if (getHandler()!=null&&getHandler().hasMessages(0)) {
                getHandler().removeMessages(0);
            }
        }
        @ApiAnnotation(clazz = "CGSdk")
        @Override
        public void onActivityPaused(Activity activity)
        {
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("onActivityPaused()")
                    .build());
            if(TextUtils.isEmpty(launchActivityName) || !launchActivityName.equals(activity.getClass().getName())){
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("onActivityPaused()：return")
                        .build());
                return;
            }
            CGCnMediaCoreManager.onPause();
            // Foreground is cleared at once, while the data-control pause may wait in the queue.
            ActivityProvider.setForeground(false);
            postJob(new JobQueue.Job()
            {
                @Override
                public void run()
                {
                    CGDataControl.onPause();
                }
            });
        }
        @ApiAnnotation(clazz = "CGSdk")
        @Override
        public void onActivityResumed(Activity activity)
        {
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("onActivityResumed()")
                    .build());
            if(TextUtils.isEmpty(launchActivityName) || !launchActivityName.equals(activity.getClass().getName())){
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("onActivityResumed()：return")
                        .build());
                return;
            }
            CGCnMediaCoreManager.onResume();
            // For an ACTION_VIEW intent with data, a cgweb scheme is kept as a clone in
            // ActivityProvider.webIntent; the webcode query value is only logged.
            Intent activityIntent = activity.getIntent();
            String action = activityIntent.getAction();
            LogUtil.terminal(LogUtil.LogType.d,null,TAG,String.format("onActivityResumed URI action:%s",action));
            if (Intent.ACTION_VIEW.equals(action)) {
                LogUtil.terminal(LogUtil.LogType.d,null,TAG,"Intent.ACTION_VIEW.equals(action)");
                Uri uri = activityIntent.getData();
                if (null != uri) {
                    if(uri.getScheme().equals("cgweb")){
                        ActivityProvider.webIntent = (Intent) activityIntent.clone();
                    }
                    LogUtil.terminal(LogUtil.LogType.d,null,TAG,String.format("onActivityResumed URI scheme:%s,host:%s,",uri.getScheme(),uri.getHost()));
                    String weburl = uri.getQueryParameter("webcode");
                    LogUtil.terminal(LogUtil.LogType.d,null,TAG,String.format("onActivityResumed URI payload:%s,",weburl));
                }else{
                    LogUtil.terminal(LogUtil.LogType.d,null,TAG,"uri == null");
                }
            }

            // The resumed launch activity becomes the current activity again, which runPendingJobs
            // and the other callers of ActivityProvider rely on.
            ActivityProvider.setActivity(activity);
            ActivityProvider.setForeground(true);
            postJob(new JobQueue.Job()
            {
                @Override
                public void run()
                {
                    CGDataControl.onResume();
                }
            });
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState)
        {
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("onActivitySaveInstanceState()")
                    .build());
        }
        @ApiAnnotation(clazz = "CGSdk")
        @Override
        public void onActivityStarted(Activity activity)
        {
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("onActivityStarted()")
                    .build());
            if(TextUtils.isEmpty(launchActivityName) || !launchActivityName.equals(activity.getClass().getName())){
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("onActivityResumed()：return")
                        .build());
                return;
            }
            // Each start of the launch activity opens a new BI session id; onActivityStopped's job
            // clears it.
            CGSDKBiSession.createSessionId("");
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("CGSdk onStart intent action =  "+ activity.getIntent().getAction())
                    .build());
            postJob(new JobQueue.Job()
            {
                @Override
                public void run()
                {
                    CGDataControl.onStart();
                }
            });
        }
        @ApiAnnotation(clazz = "CGSdk")
        @Override
        public void onActivityStopped(Activity activity)
        {
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("onActivityStopped()："+(activity != null ? activity.getClass().getName():"null"))
                    .build());

            if(TextUtils.isEmpty(launchActivityName) || !launchActivityName.equals(activity.getClass().getName())){
                LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("onActivityStopped()：return")
                        .build());
                return;
            }
            // The media core stops at once; the data-control stop waits in the queue if install
            // has not completed.
            CGCnMediaCoreManager.onStop();
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("onStop()")
                    .build());
            postJob(new JobQueue.Job()
            {
                @Override
                public void run()
                {
                    CGDataControl.onStop();
                    // The session id is cleared inside the queued job, after data control has
                    // stopped.
                    CGSDKBiSession.clearSessionId();
                }
            });
        }
    };

    @ApiAnnotation(clazz = "CGSdk")
    public static void reportExceptionToCrashlytics(Exception e){
        // Fetches the crash reporting instance by reflection; when one is returned,
        // recordException gets the exception and any reflection failure is printed.
        Object firebaseCrashlytics = ReflectionUtils.invokeStaticMethod("com.google.firebase.crashlytics.FirebaseCrashlytics","getInstance",null);
        if(firebaseCrashlytics != null) {
            try {
                ReflectionUtils.invokeInstanceMethod(firebaseCrashlytics,"recordException",new Class[]{Exception.class},e);
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    public static void traceData(final String eventName,final JSONObject eventNamedata,final int type)
    {
        CGDataControl.traceData(eventName,eventNamedata,type);
    }

    public static void setExtraPermission(Context context,final ArrayList<String> permissions){
        // Runtime permissions exist from API 23, so the list is kept only when both the device and
        // the app's targetSdkVersion are 23 or higher; otherwise it is logged and dropped.
        // installOnline and installMedia request it.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >=  Build.VERSION_CODES.M)
            extraPermissions = permissions;
        else{
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG,CGBaseLogBean.CORE_MODULE)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("requestExtraPermission system version or targetsdkversion low 23")
                    .build());
        }
    }

    public static void setGameLanguage(SystemUtil.CGLanguage language)
    {
        LanguageResourceUtils.setGameLanguage( language);

    }

    public static void checkSdkCheckIntent(Activity activity) {
        Intent intent = activity.getIntent();
        String datastr = intent.getDataString();
        LogUtil.terminal(LogUtil.LogType.e,null,TAG,"datastr:" + datastr);
        // Starts the verification check when the launch intent's data string begins with
        // sdk_check_settings; an intent without data leaves it alone.
        if(datastr != null && datastr.startsWith("sdk_check_settings")){
            VerificationUtils.staticCheckStart(datastr,activity);
        }
    }

}
