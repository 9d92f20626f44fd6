package com.caltanix.sdk.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGSettings;

import java.util.Locale;

/**
 * The SDK's runtime values: environment, config version, platform and the server endpoints.
 * A game can point the servers elsewhere with manifest meta-data, read when a URL is needed:
 * dd_sdk_cdn_url (comma-separated CDN urls, tried in order), dd_sdk_config_endpoint and
 * dd_sdk_time_url.
 */
public class RuntimeConstantsUtils {
    public static final String META_CDN_URL = "dd_sdk_cdn_url";
    public static final String META_CONFIG_ENDPOINT = "dd_sdk_config_endpoint";
    public static final String META_TIME_URL = "dd_sdk_time_url";

    private static final String CONFIG_VERSION = "4.0";
    private static final String PLATFORM = "android";
    // "${env}" becomes "-prod" or "-sandbox"
    private static final String CONFIG_ENDPOINT = "https://config${env}.example/api/config";
    private static final String[] CDN_URLS_PRODUCTION = {"https://cdn.example/fpcs/production.json"};
    private static final String[] CDN_URLS_SANDBOX = {"https://cdn.example/fpcs/sandbox.json"};
    private static final String[] CN_CDN_URLS_PRODUCTION = {"https://cdn-cn.example/fpcs/production.json"};
    private static final String[] CN_CDN_URLS_SANDBOX = {"https://cdn-cn.example/fpcs/sandbox.json"};

    private static boolean production = false;
    private static String environment = "sandbox";
    private static String configEndpoint;
    private static String configEndpointBackup;
    private static boolean useBackup = false;

    public static boolean isProduction() {
        return production;
    }

    public static void setProduction(boolean isProduction) {
        production = isProduction;
    }

    public static String getEnvironment() {
        return environment;
    }

    public static void setEnvironment(String env) {
        environment = env;
    }

    public static String getConfigVersion() {
        return CONFIG_VERSION;
    }

    public static String getPlatform() {
        return PLATFORM;
    }

    /**
     * The endpoint the CDN named, else the game's meta-data one, else the built-in one, with
     * "${env}" filled in for the given environment.
     */
    public static String getConfigEndpoint(String env) {
        String endpoint = configEndpoint;
        if (TextUtils.isEmpty(endpoint)) {
            endpoint = getMetaData(META_CONFIG_ENDPOINT, CONFIG_ENDPOINT);
        }
        return endpoint.replace("${env}", "production".equals(env) ? "-prod" : "-sandbox");
    }

    public static void setConfigEndpoint(String endpoint) {
        configEndpoint = endpoint;
    }

    public static String getConfigEndpointBackup() {
        return configEndpointBackup;
    }

    public static void setConfigEndpointBackup(String endpoint) {
        configEndpointBackup = endpoint;
    }

    public static boolean isUseBackup() {
        return useBackup;
    }

    public static void setUseBackup(boolean backup) {
        useBackup = backup;
    }

    public static String getCdnUrlFromArray(boolean isProduction, int index) {
        return getCdnUrl(isProduction ? CDN_URLS_PRODUCTION : CDN_URLS_SANDBOX, index);
    }

    public static String getChinaCDNUrlFromArray(boolean isProduction, int index) {
        return getCdnUrl(isProduction ? CN_CDN_URLS_PRODUCTION : CN_CDN_URLS_SANDBOX, index);
    }

    /**
     * The time server: the game's meta-data one, else the given built-in url.
     */
    public static String getTimeUrl(String defaultUrl) {
        return getMetaData(META_TIME_URL, defaultUrl);
    }

    /**
     * Takes the environment from the install settings when they name one.
     */
    public static void update(CGSettings settings) {
        if (settings != null && settings.getEnvironment() != null) {
            production = settings.getEnvironment() == CGSettings.EnviromentType.Production;
            environment = settings.getEnvironment().name().toLowerCase(Locale.getDefault());
        }
    }

    // "" past the end of the list
    private static String getCdnUrl(String[] defaultUrls, int index) {
        String metaUrls = getMetaData(META_CDN_URL, null);
        String[] urls = TextUtils.isEmpty(metaUrls) ? defaultUrls : metaUrls.split(",");
        return index >= 0 && index < urls.length ? urls[index].trim() : "";
    }

    private static String getMetaData(String key, String defaultValue) {
        try {
            Context context = ActivityProvider.getContext();
            Bundle metaData = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            String value = metaData == null ? null : metaData.getString(key);
            return TextUtils.isEmpty(value) ? defaultValue : value;
        } catch (Exception e) {
            return defaultValue;
        }
    }
}
