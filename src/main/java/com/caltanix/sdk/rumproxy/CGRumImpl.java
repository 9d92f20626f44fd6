/*
 * Contract for RUM back ends: a named trace with JSON data and one of three types.
 */
package com.caltanix.sdk.rumproxy;

import com.caltanix.sdk.proguardkeep.Proguard;

import org.json.JSONObject;

/**
 * What RumTraceProxy hands traces to (rum.CGRum).
 */
public interface CGRumImpl extends Proguard {

    enum RumType implements Proguard {
        RUM_NORMAL, RUM_PAYMENT, RUM_ANR
    }

    void trace(String name, JSONObject data, RumType type);
}
