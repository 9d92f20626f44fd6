package com.caltanix.sdk.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.caltanix.sdk.ActivityProvider;

import java.util.Locale;

/**
 * The language of the SDK's texts. The game can set its own language; it then becomes the default
 * locale, which SystemUtil.getLanguageCode/getLanguageTag read, and the locale of the app's
 * resources, which the SDK's strings come from.
 */
public class LanguageResourceUtils {
    private static final String TAG = "LanguageResourceUtils";
    private static String gameLanguage;

    public static void setGameLanguage(SystemUtil.CGLanguage language) {
        // Stored before being applied, so a later setDefaultResource applies it again, e.g. once a
        // context exists.
        gameLanguage = SystemUtil.getLanguageCode(language);
        setDefaultResource();
    }

    /**
     * Applies the game's language, when it set one, before the config loads.
     */
    public static void setDefaultResource() {
        if (TextUtils.isEmpty(gameLanguage)) {
            return;
        }
        // "zh_CN" -> zh, CN
        String[] parts = gameLanguage.split("_");
        // "zh_CN" gives Locale("zh", "CN"), and "en" gives Locale("en"). Parts after the second
        // are dropped.
        Locale locale = parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
        // This changes the default locale for the whole process, not only for the SDK.
        Locale.setDefault(locale);
        Context context = ActivityProvider.getContext();
        // Without a context only the default locale changes; the resources follow on a later call.
        if (context != null) {
            Resources resources = context.getResources();
            Configuration configuration = resources.getConfiguration();
            configuration.setLocale(locale);
            // Updates the app's resources in place, so strings read after this come in the new
            // language.
            resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        }
        LogUtil.terminal(LogUtil.LogType.d, null, TAG, "game language:" + gameLanguage);
    }

    /**
     * The SDK's texts ship in its resources; there are no remote language files to check.
     */
    public static void requestResourceMd5() {
    }
}
