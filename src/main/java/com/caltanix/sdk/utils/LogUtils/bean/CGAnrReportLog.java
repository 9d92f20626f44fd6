package com.caltanix.sdk.utils.LogUtils.bean;

import org.json.JSONObject;

/**
 * An ANR seen by the watchdog: LogUtil reports it as a RUM ANR trace.
 */
public class CGAnrReportLog extends CGBaseLogBean {

    public CGAnrReportLog(String tag, JSONObject anr) {
        super(tag, CORE_MODULE);
        logLevel = "e";
        // A null anr gives logs "null" and keeps the empty mJsonObject.
        logs = String.valueOf(anr);
        if (anr != null) {
            mJsonObject = anr;
        }
    }
}
