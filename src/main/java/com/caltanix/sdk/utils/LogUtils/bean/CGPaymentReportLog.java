package com.caltanix.sdk.utils.LogUtils.bean;

import org.json.JSONObject;

/**
 * A payment event: LogUtil hands its data to RumTraceProxy.tracePaymentEvent.
 */
public class CGPaymentReportLog extends CGBaseLogBean {

    public CGPaymentReportLog(String tag, JSONObject payment) {
        super(tag, PAYMENT_MODULE);
        // logs holds the given object's text; the level stays d and the type stays "".
        logs = String.valueOf(payment);
        if (payment != null) {
            mJsonObject = payment;
        }
    }
}
