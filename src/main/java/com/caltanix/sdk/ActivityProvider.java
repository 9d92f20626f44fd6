/*
 * A static holder for the current Activity, the game id and key, the flags taken from config, the
 * logged-in user, request headers and free-form settings. Other parts read the public fields and
 * getters directly, so a value set here is seen everywhere. getContext falls back from the
 * Activity to the application, which is reached through the Activity or by reflection while no
 * Activity is set. getContextValue reads the in-memory settings first and local storage second.
 * Only the two maps are concurrent; the other fields are plain statics with no synchronization.
 */
package com.caltanix.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.ReflectionUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * Holds the current activity and the runtime values that the SDK's parts share. Each value has
 * one member: what CGSdk sets here is what the other parts read.
 */
public class ActivityProvider implements Proguard {

    /**
     * BiEvent adds this value to every event as sdk_version.
     */
    private static final String SDK_VERSION = "1.0.0";

    /**
     * These public fields are written and read directly, with no setter.
     */
    public static String gameId;
    public static String gameKey;
    public static boolean isChina;
    public static boolean isCnMedia;
    public static boolean isOfflineGames;
    public static String privacyPolicyUrl;
    public static String termsOfServiceUrl;
    public static boolean publishingMode;
    public static boolean showPrivacyPolicy;
    public static boolean useBugly;
    public static Intent webIntent;
    public static String keyId;
    public static String countryCode;
    public static boolean adIdDisabled;
    public static boolean useMediaChannelName;

    /**
     * Held statically until setActivity or setAppInfo replaces it; nothing here clears it.
     */
    private static Activity activity;
    private static boolean foreground;
    private static boolean proConfigRequested;
    private static String unityVersion;
    private static String acc;
    private static String webUrl;
    private static JSONObject toolConfig;
    private static UserInfo userInfo;
    /**
     * One shared, final instance: setters change it in place, so every caller holding it sees new
     * values.
     */
    private static final CurrentUser currentUser = new CurrentUser();
    /**
     * ConcurrentHashMap accepts no null keys or values.
     */
    private static final Map<String, String> headers = new ConcurrentHashMap<>();
    private static final Map<String, Object> settings = new ConcurrentHashMap<>();

    /** The logged-in SDK user. */
    public static class CurrentUser implements Proguard {
        private String uid;
        private boolean isNewUser;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public boolean isIsNewUser() {
            return isNewUser;
        }

        public void setIsNewUser(boolean isNewUser) {
            this.isNewUser = isNewUser;
        }
    }

    public static Activity getActivity() {
        return activity;
    }

    public static void setActivity(Activity activity) {
        ActivityProvider.activity = activity;
    }

    public static Context getActivityContext() {
        return activity;
    }

    /** The activity's application, or the process's application while no activity is set. */
    public static Context getApplicationContext() {
        // The Activity's own application context is preferred once an Activity is set.
        if (activity != null) {
            return activity.getApplicationContext();
        }
        // Before any Activity exists, for example during Application.onCreate, the process's
        // application is fetched from ActivityThread.currentApplication by reflection.
        return (Context) ReflectionUtils.invokeStaticMethod("android.app.ActivityThread", "currentApplication", null);
    }

    /** The current activity, or the application context while there is none. */
    public static Context getContext() {
        // The result may be an Activity, so callers that need an application-scoped context should
        // use getApplicationContext.
        return activity != null ? activity : getApplicationContext();
    }

    /**
     * Also replaces the current Activity, not just the game id and key.
     */
    public static void setAppInfo(Activity activity, String gameId, String gameKey) {
        setActivity(activity);
        ActivityProvider.gameId = gameId;
        ActivityProvider.gameKey = gameKey;
    }

    public static String getGameId() {
        return gameId;
    }

    /** Requests are signed and config is unwrapped with the game key. */
    public static String getSignKey() {
        // Returns the same value as gameKey.
        return gameKey;
    }

    public static String getSdkVersion() {
        return SDK_VERSION;
    }

    public static CurrentUser getCurrentUser() {
        return currentUser;
    }

    public static String getUserId() {
        return currentUser.getUid();
    }

    public static void updateUserInfo(UserInfo userInfo) {
        ActivityProvider.userInfo = userInfo;
    }

    /** BI events get the user filled in once a user has logged in. */
    public static boolean shouldFillBiUserInfo() {
        // TextUtils.isEmpty treats null and "" alike, so this stays false until a non-empty uid is
        // set.
        return !TextUtils.isEmpty(getUserId());
    }

    public static boolean isOfflineMode() {
        return isOfflineGames;
    }

    public static void putSetting(String key, Object value) {
        // Null keys and values are dropped quietly, since the concurrent map would throw on them.
        if (key != null && value != null) {
            settings.put(key, value);
        }
    }

    /** A value put with putSetting, else the one saved in local storage under that key. */
    public static Object getContextValue(String key) {
        // For example, after putSetting("k", 5) this returns 5; an unset key falls back to
        // LocalStorageUtils.retrieve with a null default.
        Object value = settings.get(key);
        return value != null ? value : LocalStorageUtils.retrieve(getContext(), key, null);
    }

    public static void setHeaders(HashMap<String, String> newHeaders) {
        if (newHeaders != null) {
            // Merges the new headers into the existing ones: same keys are overwritten and no key
            // is ever removed.
            headers.putAll(newHeaders);
        }
    }

    /** Headers that every CGJsonRequest sends. */
    public static Map<String, String> getHeaders() {
        // Returns the live map, not a copy, so later changes show through and callers can change
        // it.
        return headers;
    }

    public static void setForeground(boolean foreground) {
        ActivityProvider.foreground = foreground;
    }

    public static void setProConfigRequested(boolean proConfigRequested) {
        ActivityProvider.proConfigRequested = proConfigRequested;
    }

    public static void setUnityVersion(String unityVersion) {
        ActivityProvider.unityVersion = unityVersion;
    }

    public static void setAcc(String acc) {
        ActivityProvider.acc = acc;
    }

    public static void setToolConfig(JSONObject toolConfig) {
        ActivityProvider.toolConfig = toolConfig;
    }

    public static void setWebUrl(String webUrl) {
        ActivityProvider.webUrl = webUrl;
    }
}
