/*
 * Singleton that binds to CGRum's instance when the class initializes and forwards each trace to
 * it unchanged.
 */
package com.caltanix.sdk.rumproxy;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.rum.CGRum;

import org.json.JSONObject;

/**
 * Entry point for RUM traces; passes them to the RUM module.
 */
public class RumTraceProxy implements Proguard {
    private static final String PAYMENT_NAME = "payment_log";
    private static final RumTraceProxy INSTANCE = new RumTraceProxy();

    private final CGRumImpl rum = CGRum.getInstance();

    public static RumTraceProxy getInstance() {
        return INSTANCE;
    }

    /**
     * Every payment trace goes out under the fixed name payment_log with type RUM_PAYMENT.
     */
    public void tracePaymentEvent(JSONObject data) {
        rum.trace(PAYMENT_NAME, data, CGRumImpl.RumType.RUM_PAYMENT);
    }

    public void traceJosnEvent(String name, JSONObject data, CGRumImpl.RumType type) {
        rum.trace(name, data, type);
    }
}
