/*
 * Base of the log beans: holds level, tag, module, text and report format, and fillJson copies
 * them into mJsonObject, which subclasses may also replace outright or extend. put drops null
 * values and only prints JSON errors, so building a bean never throws on bad JSON.
 */
package com.caltanix.sdk.utils.LogUtils.bean;

import com.caltanix.sdk.proguardkeep.Proguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A log line with its level, tag and module; mJsonObject is what gets reported.
 */
public abstract class CGBaseLogBean implements Proguard {
    public static final String CORE_MODULE = "core";
    public static final String BI_MODULE = "bi";
    public static final String MARKETING_MODULE = "marketing";
    public static final String PAYMENT_MODULE = "payment";
    public static final String TOOLS_MODULE = "tools";
    public static final String ADJUST_MODULE = "adjust";

    protected String tag;
    protected String module;
    protected String logLevel = "d";
    /** Report format name (CGLog.LogType); "" when the bean is not reported. */
    protected String type = "";
    protected String logs = "";
    public JSONObject mJsonObject = new JSONObject();

    protected CGBaseLogBean(String tag, String module) {
        this.tag = tag;
        this.module = module;
    }

    public String getLogLevel() {
        return logLevel;
    }

    public String getTag() {
        return tag;
    }

    public String getLogs() {
        return logs;
    }

    public String getType() {
        return type;
    }

    protected void put(String key, Object value) {
        try {
            // Null values are skipped, so optional fields that were never set leave no key in the
            // report.
            if (value != null) {
                mJsonObject.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /** Fills mJsonObject with the common fields. */
    protected void fillJson() {
        // Reads the fields as they stand, so a subclass must set logLevel and logs before calling
        // it; otherwise the defaults "d" and "" go in.
        put("tag", tag);
        put("module", module);
        put("level", logLevel);
        put("logs", logs);
        // The timestamp is when fillJson runs, not when the bean is later reported.
        put("ts", System.currentTimeMillis());
    }
}
