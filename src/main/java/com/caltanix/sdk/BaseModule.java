/*
 * Defines the base type that every pluggable SDK module extends. A subclass must supply
 * initialize(JSONObject), while every other hook for lifecycle, session, user, payment,
 * permission, tracing and network events is an empty default that a module overrides only when it
 * needs it. The module keeps its configuration in moduleConfig and its ready state in
 * moduleInitialized. Both are public, and nothing in this class writes them except
 * setModuleInitialized.
 */
package com.caltanix.sdk;

import android.content.Context;
import android.content.Intent;

import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.proguardkeep.Proguard;

import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

public abstract class BaseModule implements Proguard {

    public JSONObject moduleConfig;

    public boolean moduleInitialized;

    public boolean isModuleInitialized() {
        return this.moduleInitialized;
    }

    public void setModuleInitialized(boolean moduleInitialized) {
        this.moduleInitialized = moduleInitialized;
    }

    public JSONObject getModuleConfig() {
        return this.moduleConfig;
    }

    public String getModuleName() {
        // Derives the name from the runtime subclass, not from BaseModule. The literal text is
        // removed from the simple name with a regular-expression replace, and the rest is
        // lower-cased with the device locale, so a subclass named Tracker yields tracker.
        return getClass().getSimpleName().replaceAll("Acme Studio", "").toLowerCase(Locale.getDefault());
    }

    public abstract void initialize(JSONObject config) throws Exception;

    public boolean isHelperEnabled(String helperName) {
        return false;
    }

    public boolean isUserLoginRequired() {
        return false;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
    }

    public void onDestroy() {
    }

    public void onInstallReferrerReceiver(Context context, Intent intent) {
    }

    public void onNewUser(String uid) {
    }

    public void onPause() {
    }

    public void onPayment(String productId, String transactionId, String currencyName, JSONObject data, JSONObject error) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    public void onResume() {
    }

    public void onSesseionEnd() {
    }

    public void onSessionStart() {
    }

    public void onSocialLogin(String str, CGCallback callback) {
    }

    public void onSocialUserUpdate(String str, CGCallback callback) {
    }

    public void onStart() {
    }

    public void onStop() {
    }

    public void onUserInfoUpdate(UserInfo userInfo) {
    }

    public void onUserLogin(String uid) {
    }

    public void onUserLogout() {
    }

    public void onTraceData(String eventName, JSONObject data, int whichDataChannel) {
    }

    public void logCommonEvent(String eventName, Map<String, String> map) {
    }

    public void netWorkConnection(boolean connected) {
    }
}
