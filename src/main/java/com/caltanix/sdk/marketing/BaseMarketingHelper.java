package com.caltanix.sdk.marketing;

import android.content.Intent;

import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

import org.json.JSONObject;

/**
 * Base for the marketing SDK helpers that CGMarketing hands the game's events to. Every hook
 * except initialize is a no-op here, so a helper overrides only the events it handles.
 */
public abstract class BaseMarketingHelper implements Proguard {

    public JSONObject helperConfig;

    /**
     * CGMarketing passes events only to helpers with this set, so initialize must set it once the
     * helper is ready.
     */
    public boolean helperInitialized;

    public abstract void initialize(JSONObject configData) throws Exception;

    /**
     * By default a report log only goes to LogUtil.terminal.
     */
    public void traceRum(CGNormalReportLog log) {
        LogUtil.terminal(log);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public void onUserLogin(String uid) {
    }

    public void onNewUser(String uid) {
    }

    public void onUserInfoUpdate(UserInfo userInfo) {
    }

    public void onTraceData(String event, JSONObject props, int whichDataChannel) {
    }

    public void netWorkConnection(boolean isNetWork) {
    }
}
