package com.caltanix.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by CGSdk.registerNetReceiver: a connectivity change, or the SDK's own recheck
 * broadcast, runs the network check again.
 */
public class NetWorkCallBackImp extends BroadcastReceiver {

    /**
     * Must match the action of the SDK's recheck broadcast and the receiver's filter, or rechecks
     * are never delivered.
     */
    public static final String ACTION_NETWORK_CHANGE = "com.caltanix.sdk.ACTION_NETWORK_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action is not checked: any broadcast this receiver gets runs the check
        // again.
        CGSdk.onNetworkChanged(context);
    }
}
