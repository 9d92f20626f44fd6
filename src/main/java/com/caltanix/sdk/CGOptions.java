/*
 * A lazy singleton: the first getInstance reads cg_options.json from the assets of the context
 * ActivityProvider supplies. Each getter returns the string under one key. If opening or parsing
 * the file fails, the error is logged and an empty object is used, so every getter returns null.
 * That instance is cached too, and the file is not read again for the life of the process.
 */
package com.caltanix.sdk;

import android.content.Context;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LibIOUtils;
import com.caltanix.sdk.utils.LogUtil;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * The game's bundled options: the JSON object in the game's assets file cg_options.json, read
 * once. Values are returned as the file holds them (the secrets stay AES-wrapped); an object
 * value comes back as its JSON text and a missing key as null.
 */
public class CGOptions implements Proguard {
    private static final String FILE_NAME = "cg_options.json";
    private static final String TAG = "CGOptions";
    private static CGOptions instance;

    private final JSONObject options;

    private CGOptions(JSONObject options) {
        this.options = options;
    }

    /**
     * synchronized so that concurrent first calls read and parse the file only once.
     */
    public static synchronized CGOptions getInstance() {
        if (instance == null) {
            JSONObject json = new JSONObject();
            try {
                Context context = ActivityProvider.getContext();
                InputStream is = context.getAssets().open(FILE_NAME);
                json = new JSONObject(LibIOUtils.toString(is, "UTF-8"));
                is.close();
            } catch (Exception e) {
                LogUtil.terminal(LogUtil.LogType.e, null, TAG, "read " + FILE_NAME + " failed:" + e.getMessage());
            }
            // Cached even when reading failed, so a later call does not retry.
            instance = new CGOptions(json);
        }
        return instance;
    }

    private String get(String key) {
        // optString returns null for a missing key and the text of any other value: a number 1
        // gives "1", a boolean gives "true" and an object gives its JSON text.
        return options.optString(key, null);
    }

    public String getIs_offline_games() {
        return get("is_offline_games");
    }

    public String getIsChina() {
        return get("isChina");
    }

    public String getPackageName() {
        return get("packageName");
    }

    public String getSecret_android_game() {
        return get("secret_android_game");
    }

    public String getSecret_android_production() {
        return get("secret_android_production");
    }

    public String getSecret_android_sandbox() {
        return get("secret_android_sandbox");
    }

    public String getCmpCodeId() {
        return get("cmpCodeId");
    }

    public String getBugly_id() {
        return get("bugly_id");
    }

    public String getIPInfo() {
        return get("IPInfo");
    }

    public String getHelpshift() {
        return get("helpshift");
    }

    public String getAdjust() {
        return get("adjust");
    }

    public String getRum() {
        return get("rum");
    }

    public String getTga() {
        return get("tga");
    }

    public String getWeb() {
        return get("web");
    }
}
