/*
 * Concurrent map of modules by name whose methods each pass one event, with its arguments
 * unchanged, to every module value in the map's iteration order. Putting a module under an
 * existing name replaces the old one, which then gets no more events. A module put or removed
 * while an event is being passed on may or may not receive it, and the loop never throws
 * ConcurrentModificationException. Nothing catches a module's exception, so it stops the loop and
 * the modules after it miss that event.
 */
package com.caltanix.sdk.internal;

import android.content.Context;
import android.content.Intent;

import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGCallback;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * The modules that finished initializing, by name; each event is handed to every one of them.
 */
public class EnabledModules extends ConcurrentHashMap<String, BaseModule> {

    public void onStart() {
        for (BaseModule module : values()) module.onStart();
    }

    public void onStop() {
        for (BaseModule module : values()) module.onStop();
    }

    public void onResume() {
        for (BaseModule module : values()) module.onResume();
    }

    public void onPause() {
        for (BaseModule module : values()) module.onPause();
    }

    public void onDestroy() {
        for (BaseModule module : values()) module.onDestroy();
    }

    public void onSessionStart() {
        for (BaseModule module : values()) module.onSessionStart();
    }

    public void onSessionEnd() {
        // Session end reaches each module through onSesseionEnd.
        for (BaseModule module : values()) module.onSesseionEnd();
    }

    public void onUserLogin(String uid) {
        for (BaseModule module : values()) module.onUserLogin(uid);
    }

    public void onNewUser(String uid) {
        for (BaseModule module : values()) module.onNewUser(uid);
    }

    public void onUserLogout() {
        for (BaseModule module : values()) module.onUserLogout();
    }

    public void onUserInfoUpdate(UserInfo userInfo) {
        for (BaseModule module : values()) module.onUserInfoUpdate(userInfo);
    }

    /**
     * Every module receives the same callback object.
     */
    public void onSocialLogin(String str, CGCallback callback) {
        for (BaseModule module : values()) module.onSocialLogin(str, callback);
    }

    public void onSocialUserUpdate(String str, CGCallback callback) {
        for (BaseModule module : values()) module.onSocialUserUpdate(str, callback);
    }

    public void onTraceData(String eventName, JSONObject data, int whichDataChannel) {
        for (BaseModule module : values()) module.onTraceData(eventName, data, whichDataChannel);
    }

    public void logCommonEvent(String eventName, Map<String, String> map) {
        for (BaseModule module : values()) module.logCommonEvent(eventName, map);
    }

    /**
     * Nothing here checks data or error, so each module sees them exactly as passed, nulls
     * included.
     */
    public void onPayment(String productId, String transactionId, String currencyName, JSONObject data, JSONObject error) {
        for (BaseModule module : values()) module.onPayment(productId, transactionId, currencyName, data, error);
    }

    /**
     * All modules share these arrays, so a module that writes into them changes what later modules
     * see.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BaseModule module : values()) module.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        for (BaseModule module : values()) module.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * The module-side hook is netWorkConnection; connected is passed unchanged.
     */
    public void onNetWorkConnect(boolean connected) {
        for (BaseModule module : values()) module.netWorkConnection(connected);
    }

    public void onInstallReferrerReceiver(Context context, Intent intent) {
        for (BaseModule module : values()) module.onInstallReferrerReceiver(context, intent);
    }
}
