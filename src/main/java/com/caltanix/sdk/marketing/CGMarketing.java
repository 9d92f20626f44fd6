/*
 * Singleton module. Initialize rebuilds its helper list from the config's adapters array, fetching
 * each helper through a static getInstance on a class named after the adapter, then marks the
 * module initialized. Each overridden event goes, in adapter order, only to helpers whose
 * helperInitialized flag is set at that moment. A helper that is not yet ready misses the event
 * and gets no replay later. Events without an override here fall to BaseModule.
 */
package com.caltanix.sdk.marketing;

import android.content.Intent;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.utils.ReflectionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The "marketing" module ({adapters, adjust, ...}): hands each of the game's events on to the
 * helpers its adapters name (adapter "abc" is com.caltanix.sdk.marketing.abc.CGAbcHelper) once
 * they are initialized.
 */
public class CGMarketing extends BaseModule {
    private static final CGMarketing instance = new CGMarketing();

    private final List<BaseMarketingHelper> helpers = new ArrayList<>();

    public static CGMarketing getInstance() {
        return instance;
    }

    @Override
    public void initialize(JSONObject config) throws Exception {
        moduleConfig = config;
        // Clearing first makes a repeated initialize replace the helper list rather than add to
        // it.
        helpers.clear();
        // A missing or non-array adapters throws JSONException, leaving moduleInitialized unset
        // even though moduleConfig is already stored.
        JSONArray adapters = config.getJSONArray("adapters");
        for (int i = 0; i < adapters.length(); i++) {
            String name = adapters.getString(i).toLowerCase(Locale.getDefault());
            // The whole name is lower-cased, then its first letter is upper-cased, e.g. "ADJUST"
            // gives com.caltanix.sdk.marketing.adjust.CGAdjustHelper. An empty name throws at
            // charAt(0).
            Object helper = ReflectionUtils.invokeStaticMethod(String.format("com.caltanix.sdk.marketing.%s.CG%c%sHelper",
                    name, Character.toUpperCase(name.charAt(0)), name.substring(1)), "getInstance", null);
            // Any other result, null included, is left out without error.
            if (helper instanceof BaseMarketingHelper) {
                helpers.add((BaseMarketingHelper) helper);
            }
        }
        moduleInitialized = true;
    }

    /**
     * Filters afresh for each event, so a helper that is initialized later begins receiving events
     * from then on.
     */
    private List<BaseMarketingHelper> initializedHelpers() {
        List<BaseMarketingHelper> initialized = new ArrayList<>();
        for (BaseMarketingHelper helper : helpers) {
            if (helper.helperInitialized) {
                initialized.add(helper);
            }
        }
        return initialized;
    }

    @Override
    public void onPause() {
        for (BaseMarketingHelper helper : initializedHelpers()) {
            helper.onPause();
        }
    }

    @Override
    public void onResume() {
        for (BaseMarketingHelper helper : initializedHelpers()) {
            helper.onResume();
        }
    }

    @Override
    public void onUserLogin(String uid) {
        for (BaseMarketingHelper helper : initializedHelpers()) {
            helper.onUserLogin(uid);
        }
    }

    @Override
    public void onNewUser(String uid) {
        for (BaseMarketingHelper helper : initializedHelpers()) {
            helper.onNewUser(uid);
        }
    }

    @Override
    public void onUserInfoUpdate(UserInfo userInfo) {
        for (BaseMarketingHelper helper : initializedHelpers()) {
            helper.onUserInfoUpdate(userInfo);
        }
    }

    @Override
    public void onTraceData(String event, JSONObject data, int whichDataChannel) {
        for (BaseMarketingHelper helper : initializedHelpers()) {
            helper.onTraceData(event, data, whichDataChannel);
        }
    }

    @Override
    public void netWorkConnection(boolean isNetWork) {
        for (BaseMarketingHelper helper : initializedHelpers()) {
            helper.netWorkConnection(isNetWork);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (BaseMarketingHelper helper : initializedHelpers()) {
            helper.onActivityResult(requestCode, resultCode, intent);
        }
    }
}
