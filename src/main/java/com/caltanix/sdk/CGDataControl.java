/*
 * Acts as a static hub that passes events from the host app on to the registry of enabled modules:
 * activity lifecycle, sessions, login and logout, user info, payments, permission and activity
 * results, network state, tracing and common events. Modules arrive in two ways: putEnabledModule
 * registers a ready instance, while putPendingModules only stores a config. For pending modules,
 * onUserLogin later creates, initializes and registers them on the UI thread before telling every
 * enabled module about the login. callApi lets callers reach a module method by a "module.method"
 * string through reflection. The social and recommend lists are shared holders whose setters
 * replace the stored list.
 */
package com.caltanix.sdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.caltanix.sdk.dynamicproxy.ApiAnnotation;
import com.caltanix.sdk.internal.EnabledModules;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.PermissionUtil;
import com.caltanix.sdk.utils.ReflectionUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

import shortlink.LogTags;

public class CGDataControl implements Proguard {
    private static final String LOG_TAG = "CGDataControl";

    private static List<String> SocialBindList = new ArrayList<>();

    private static List<String> chinaBindDetailList = new ArrayList<>();

    private static EnabledModules enabledModules = new EnabledModules();

    /**
     * Configs of modules whose creation waits for login, keyed by module name. onUserLogin reads
     * each entry when it initializes that module and then clears the whole map.
     */
    private static Map<String, JSONObject> pendingModules = new HashMap<>();

    private static List<String> verifiableSocialTypeList = new ArrayList<>();

    private static List<String> SocialTypeList = new ArrayList<>();

    private static List<String> recommendList = new ArrayList<>();

    public static Map<String, JSONObject> getPendingModules() {
        return pendingModules;
    }

    public static EnabledModules getEnabledModules() {
        return enabledModules;
    }

    /**
     * Stores the caller's list itself rather than a copy, so the getter and the caller share one
     * instance. The other list setters here do the same.
     */
    public static void setVerifiableSocialTypeList(List<String> list) {
        verifiableSocialTypeList = list;
    }

    public static void setChinaBindDetailList(List<String> list) {
        chinaBindDetailList = list;
    }

    public static List<String> getChinaBindDetailList() {
        return chinaBindDetailList;
    }

    public static void setTypeList(List<String> list) {
        SocialTypeList = list;
    }

    public static List<String> getSocialTypeList() {
        return SocialTypeList;
    }

    public static void setRecommendList(List<String> list) {
        recommendList = list;
    }

    public static List<String> getRecommendList() {
        return recommendList;
    }

    public static void setSocialBindList(List<String> list) {
        SocialBindList = list;
    }

    public static List<String> getSocialBindList() {
        return SocialBindList;
    }

    /**
     * Recreates the registry if it is null, so registering never dereferences a missing registry.
     */
    public static void putEnabledModule(String moduleName, BaseModule baseModule) {
        if (enabledModules == null) {
            enabledModules = new EnabledModules();
        }
        enabledModules.put(moduleName, baseModule);
    }

    public static List<String> getVerifiableSocialTypeList() {
        return verifiableSocialTypeList;
    }

    public static void putPendingModules(String moduleName, JSONObject config) {
        if (pendingModules == null) {
            pendingModules = new HashMap<>();
        }
        pendingModules.put(moduleName, config);
    }

    public static void onStart() {
        enabledModules.onStart();
    }

    public static void onStop() {
        enabledModules.onStop();
    }

    /**
     * Modules are resumed first, then the LogTags singleton. onDestroy keeps the same
     * modules-then-LogTags order.
     */
    public static void onResume() {
        enabledModules.onResume();
        LogTags.getInstance().onResume();
    }

    public static void onPause() {
        enabledModules.onPause();
    }

    public static void onDestroy() {
        enabledModules.onDestroy();
        LogTags.getInstance().onDestroy();
    }

    @ApiAnnotation(clazz = "CGSdk")
    public static void onSessionStart() {
        enabledModules.onSessionStart();
    }

    @ApiAnnotation(clazz = "CGSdk")
    public static void onSessionEnd() {
        enabledModules.onSessionEnd();
    }

    @ApiAnnotation(clazz = "CGSdk")
    public static void logUserLogout() {
        onUserLogout();
    }

    public static void socialUserUpdate(String str, CGCallback callback) {
        EnabledModules modules = enabledModules;
        if (modules != null) {
            modules.onSocialUserUpdate(str, callback);
        }
    }

    public static boolean isModuleEnabled(String moduleName) {
        return enabledModules.containsKey(moduleName);
    }

    public static boolean isModuleHelperEnabled(String moduleName, String helperName) {
        // The containsKey check runs first, so get is only called for a registered module, and an
        // unknown module answers false instead of failing.
        return enabledModules.containsKey(moduleName) && enabledModules.get(moduleName).isHelperEnabled(helperName);
    }

    /**
     * Resolves apiName to a module and a method and invokes that method reflectively with (Bundle,
     * CGCallback) parameters. For example, "Foo.bar" looks up module foo and calls bar(bundle,
     * callback) on it. A name with no dot or with more than one dot, an unregistered module, or
     * any exception from the reflective call all end in callback.onError(ReflectionError), so
     * callback must not be null. On success, only the invoked method decides whether the callback
     * fires.
     */
    public static void callApi(String apiName, Bundle bundle, CGCallback callback) {
        String[] split = apiName.split("\\.");
        if (split == null || split.length != 2) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("Error in callApi(), invalid api name: " + apiName).build());
            callback.onError(CGError.ReflectionError);
            return;
        }
        // Only the module part is lower-cased, using the device locale. The method name must match
        // the module's method exactly.
        String moduleName = split[0].toLowerCase(Locale.getDefault());
        String methodName = split[1];
        if (!isModuleEnabled(moduleName)) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("Error in callApi(), module not enabled: " + moduleName).build());
            callback.onError(CGError.ReflectionError);
            return;
        }
        try {
            ReflectionUtils.invokeInstanceMethod(enabledModules.get(moduleName), methodName, new Class[]{Bundle.class, CGCallback.class}, bundle, callback);
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(CGError.ReflectionError);
        }
    }

    /**
     * Parses the name the same way as the callback variant, but takes the parameter types from
     * parameterTypes and returns the method's result. Every failure returns null, so a null result
     * cannot tell a failed lookup apart from a method that itself returns null.
     */
    public static Object callApi(String apiName, Class[] parameterTypes, Object... args) {
        String[] split = apiName.split("\\.");
        if (split == null || split.length != 2) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("Error in callApi(), invalid api name: " + apiName).build());
            return null;
        }
        String moduleName = split[0].toLowerCase(Locale.getDefault());
        String methodName = split[1];
        if (!isModuleEnabled(moduleName)) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("Error in callApi(), module not enabled: " + moduleName).build());
            return null;
        }
        try {
            return ReflectionUtils.invokeInstanceMethod(enabledModules.get(moduleName), methodName, parameterTypes, args);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @ApiAnnotation(clazz = "CGSdk")
    public static void logUserInfoUpdate(UserInfo userInfo) {
        onUserInfoUpdate(userInfo);
    }

    public static void traceData(String eventName, JSONObject data, int whichDataChannel) {
        // Reads the static field once into a local, so the null check and the call use the same
        // registry.
        EnabledModules modules = enabledModules;
        if (modules != null) {
            modules.onTraceData(eventName, data, whichDataChannel);
        }
    }

    public static void logCommonEvent(String eventName, Map<String, String> map) {
        EnabledModules modules = enabledModules;
        if (modules != null) {
            modules.logCommonEvent(eventName, map);
        }
    }

    public static void logPayment(String productId, String transactionId, String currencyName, JSONObject data, JSONObject error) {
        onPayment(productId, transactionId, currencyName, data, error);
    }

    public static void loginSocial(String str, CGCallback callback) {
        EnabledModules modules = enabledModules;
        if (modules != null) {
            modules.onSocialLogin(str, callback);
        }
    }

    /**
     * Hands uid to the crash reporter chosen by ActivityProvider.useBugly, reaching either library
     * by class name through reflection, and only then runs onUserLogin for the modules. In the
     * Crashlytics branch, exceptions from the two setter calls are caught, so module login still
     * follows.
     */
    @ApiAnnotation(clazz = "CGSdk")
    public static void logUserLogin(String uid) {
        // report the user id to the crash reporter in use
        if (ActivityProvider.useBugly) {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.e).logs("start reportUserId: " + uid).build());
            ReflectionUtils.invokeStaticMethod("com.caltanix.sdk.bugly.CGBuglyHelper", "reportUserId", new Class[]{String.class}, uid);
        } else {
            // getInstance is requested with null parameter types, as in getModuleByName. A null
            // result skips both setter calls, and the sdk version is attached as a custom key next
            // to the user id.
            Object crashlytics = ReflectionUtils.invokeStaticMethod("com.google.firebase.crashlytics.FirebaseCrashlytics", "getInstance", null);
            if (crashlytics != null) {
                try {
                    ReflectionUtils.invokeInstanceMethod(crashlytics, "setUserId", new Class[]{String.class}, uid);
                    ReflectionUtils.invokeInstanceMethod(crashlytics, "setCustomKey", new Class[]{String.class, String.class}, "cg_sdk_version", ActivityProvider.getSdkVersion());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        onUserLogin(uid);
    }

    @ApiAnnotation(clazz = "CGSdk")
    public static void logNewUser(String uid) {
        onNewUser(uid);
    }

    /**
     * Results for PermissionUtil.REQUEST_CODE are folded into a permission-to-grant map and go
     * only to PermissionUtil, never to modules; every other request code goes only to the modules.
     * The loop indexes grantResults with the permissions index, so grantResults must be at least
     * as long as permissions. A permission listed twice keeps its last grant value.
     */
    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == PermissionUtil.REQUEST_CODE) {
            HashMap<String, Integer> results = new HashMap<>();
            for (int index = 0; index < permissions.length; index++) {
                results.put(permissions[index], grantResults[index]);
            }
            PermissionUtil.onRequestPermissionsResult(results);
            return;
        }
        enabledModules.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @ApiAnnotation(clazz = "CGSdk")
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        enabledModules.onActivityResult(requestCode, resultCode, intent);
    }

    public static void onNetWorkConnect(boolean connected) {
        enabledModules.onNetWorkConnect(connected);
    }

    public static void onInstallReferrerReceiver(Context context, Intent intent) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("onInstallReferrerReceiver()").build());
        enabledModules.onInstallReferrerReceiver(context, intent);
    }

    private static void onPayment(String productId, String transactionId, String currencyName, JSONObject data, JSONObject error) {
        enabledModules.onPayment(productId, transactionId, currencyName, data, error);
    }

    private static void onUserInfoUpdate(UserInfo userInfo) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("User information updated").build());
        ActivityProvider.updateUserInfo(userInfo);
        enabledModules.onUserInfoUpdate(userInfo);
    }

    /**
     * Sets the uid on the current user first. It then posts one UI-thread task per pending module,
     * which builds the module with getModuleByName, initializes it with its stored config and
     * registers it; a module whose creation or initialize throws only prints the trace and stays
     * unregistered. The clearing and login broadcast are posted after those tasks, so pending
     * configs are still present when each initializer reads them, and newly registered modules
     * also receive onUserLogin. When this runs on the UI thread, runOnUiThread runs each task at
     * once, which keeps the same order.
     */
    private static void onUserLogin(final String uid) {
        ActivityProvider.getCurrentUser().setUid(uid);
        for (String pendingName : pendingModules.keySet()) {
            final String moduleName = pendingName;
            ActivityProvider.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        BaseModule module = CGDataControl.getModuleByName(moduleName);
                        module.initialize(CGDataControl.pendingModules.get(moduleName));
                        CGDataControl.enabledModules.put(moduleName, module);
                        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("Enabled modules: " + moduleName).build());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // When called off the UI thread, this log can run before the posted tasks, so it may list
        // the registry without the pending modules.
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("Enabled modules: " + enabledModules.keySet()).build());
        ActivityProvider.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CGDataControl.pendingModules.clear();
                CGDataControl.enabledModules.onUserLogin(uid);
            }
        });
    }

    /**
     * Marks the current user as new with the given uid before notifying modules. Any exception
     * from the log or module calls is caught and printed, so the caller continues.
     */
    private static void onNewUser(String uid) {
        ActivityProvider.getCurrentUser().setUid(uid);
        ActivityProvider.getCurrentUser().setIsNewUser(true);
        try {
            LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("Enabled modules: " + enabledModules.keySet()).build());
            enabledModules.onNewUser(uid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static void onUserLogout() {
        enabledModules.onUserLogout();
    }

    /**
     * Builds the class name from the lower-cased name: "Foo" becomes com.caltanix.sdk.foo.CGFoo,
     * and that class's static getInstance() supplies the module, cast to BaseModule. An empty name
     * fails at charAt(0) with StringIndexOutOfBoundsException.
     */
    public static BaseModule getModuleByName(String name) throws ClassNotFoundException, NoSuchMethodException, IllegalAccessException, InvocationTargetException {
        String lowerCase = name.toLowerCase(Locale.getDefault());
        return (BaseModule) ReflectionUtils.invokeStaticMethod(String.format("com.caltanix.sdk.%s.CG%c%s", lowerCase, Character.toUpperCase(lowerCase.charAt(0)), lowerCase.substring(1)), "getInstance", null);
    }
}
