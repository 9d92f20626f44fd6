/*
 * Gates logcat output behind three switches, LOG, IN_WHILE_LIST and isDebug, while error-level
 * messages always print, and forwards log beans to RumTraceProxy for remote reporting. Callers
 * either pass a LogType directly or hand over a CGBaseLogBean, whose level, tag and type strings
 * drive the same switch plus a reporting branch. LogToFile separately numbers each call and keeps
 * one JSON entry per class-and-method pair in the shared logJson map, which getLogMap exposes and
 * clearLogSet discards.
 */
package com.caltanix.sdk.utils;

import android.text.TextUtils;
import android.util.Log;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.rumproxy.CGRumImpl;
import com.caltanix.sdk.rumproxy.RumTraceProxy;
import com.caltanix.sdk.utils.LogUtils.bean.CGAnrReportLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGPaymentReportLog;
import com.caltanix.sdk.utils.VerificationTool.VerificationUtils;

import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK logging helper; all tags share the prefix "caltaNix" for filtering.
 */
public class LogUtil implements Proguard {
    /**
     * Step counter for LogToFile; it starts at 1 and increments on every call, duplicates
     * included.
     */
    private static AtomicInteger logCount = new AtomicInteger(1);
    private static boolean LOG;
    // log tag prefix
    private static String LOG_TAG = "\ud83c\udf7a[centuryGame]\ud83c\udf7a";
    private static String TOSERVER_NAME = "server_log";
    private static String ANR_NAME = "anr_log";
    private static AtomicInteger STEP = new AtomicInteger(0);
    /**
     * When true, levels v, w and e print even with LOG off; d and m still need LOG because they go
     * through logDebug.
     */
    private static boolean IN_WHILE_LIST = false;
    private static boolean isDebug = false;
    /**
     * Tags whose "rum" beans are not reported to the server; only the presence of the key matters.
     */
    private static ConcurrentHashMap<String, String> rumBlackList;
    /**
     * Maps "class-method" keys to the entries built by LogToFile; it is volatile so getLogMap
     * readers see the latest instance.
     */
    private static volatile JSONObject logJson;

    public enum LogType implements Proguard {
        // log levels
        v, d, w, e, m
    }

    /**
     * Enum: Choose the net format that the log is sent to
     */
    public enum NetLogType  implements Proguard{
        bi, rum, bizlog
    }
    /**
     * Prints a numbered step line, then records MethodName, class and optional params under the
     * key "className-methodName". A pair seen before returns early, so only the first call's
     * params are kept and the m-level line follows only for new pairs. Example: two calls for
     * class A, method b print steps 1 and 2 but leave one entry "A-b".
     */
    public static synchronized void LogToFile(String paramMap, String methodName, String className) {
        int count = logCount.getAndIncrement();
        String logStr = String.format(Locale.getDefault(),
                "step:%d---\u7c7b\u540d\uff1a%s ---\u65b9\u6cd5\u540d\uff1a%s---\u53c2\u6570\uff1a%s", count, className,
                methodName, TextUtils.isEmpty(paramMap) ? "" : paramMap);
        terminal(LogType.d, null, LOG_TAG, "LogToFile:"+logStr);
        if (logJson == null) {
            logJson = new JSONObject();
        }
        JSONObject map = new JSONObject();

        try {
            map.put("MethodName", methodName);
            map.put("class", className);
            if (!TextUtils.isEmpty(paramMap)) {
                map.put("params", paramMap);
            }
            // Each class/method pair is recorded only once.
            String key = String.format(Locale.getDefault(), "%s-%s", className, methodName);
            if (logJson.has(key)) {
                return;
            }
            logJson.put(key, map);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        LogUtil.terminal(LogUtil.LogType.m, NetLogType.rum, "apiTestPrint", logStr

        );
    }

    public static synchronized void clearLogSet() {
        if (logJson != null) {
            logJson = null;
        }
    }

    /**
     * Prints only when LOG is on, whatever the other switches say.
     */
    private static void logDebug(String stringTAG, String msg) {
        if (LOG)
            Log.d(getTag(stringTAG), msg);
    }

    /**
     * Skips the first frame, LogUtil's own frames and classes whose name starts with
     * java.lang.Thread, and returns the first other class; "UNKNOWN" if none is left.
     */
    private static String getCallerClassName() {
        StackTraceElement[] stElements = Thread.currentThread().getStackTrace();
        for (int i = 1; i < stElements.length; i++) {
            StackTraceElement ste = stElements[i];
            if (!ste.getClassName().equals(LogUtil.class.getName()) && ste.getClassName().indexOf("java.lang.Thread") != 0) {
                return ste.getClassName();
            }
        }
        return "UNKNOWN";
    }

    /**
     * Pretty-prints content with 4-space indents when it starts with { or [; text that fails to
     * parse stays as is. The result puts spaces, the TAG and the content on separate lines. A null
     * content throws NullPointerException, which is not caught.
     */
    public static String getJsonFormate(String content, String TAG) {
        String lineSep = System.getProperty("line.separator");
        try {
            if (content.startsWith("{")) {
                content = new JSONObject(content).toString(4);
            } else if (content.startsWith("[")) {
                content = new JSONArray(content).toString(4);
            }
        } catch (JSONException e) {
        }
        return "     " + lineSep + TAG + lineSep + content;
    }


    public static JSONObject getLogMap() {
        return logJson;
    }

    /**
     * log tag
     */
    private static String getTag(String stringTAG) {
        // Example: "Pay" gives LOG_TAG followed by "-Pay"; null or empty gives LOG_TAG followed by
        // "-".
        String finallyTag = TextUtils.isEmpty(stringTAG) ? "" : stringTAG;
        return String.format(Locale.getDefault(), "%s-%s", LOG_TAG, finallyTag);
    }

    public static boolean isLOG() {
        return LOG;
    }

    public static void setInWhileList(boolean isInWhileList) {
        IN_WHILE_LIST = isInWhileList;
    }

    public static void setIsDebug(boolean debug) {
        isDebug = debug;
    }

    /**
     * Log switch; always on while the SDK verification check runs.
     */
    public static void setLOG(boolean LOG) {
        LOG = VerificationUtils.isSdkVerifyCheckStart() || LOG;
        LogUtil.LOG = LOG;
    }

    public static synchronized void setRumBlackListKey(String key) {
        if (rumBlackList == null) {
            rumBlackList = new ConcurrentHashMap<>();
        }
        rumBlackList.put(key, "1");
    }

    /**
     * Prints the log to logcat depending on its level and the log switches.
     *
     * @param type       log level
     * @param netLogType net log format; not used here.
     * @param TAG        the log tag suffix.
     */
    public static void terminal(LogType type, NetLogType netLogType, String TAG, String msg) {
        // Level e passes this check even with every switch off; d and m also need LOG inside
        // logDebug.
        if (LOG || IN_WHILE_LIST || isDebug || type == LogType.e) {
            switch (type) {
                case v:
                    Log.v(getTag(TAG), msg);
                    break;
                case d:
                    logDebug(TAG, msg);
                    break;
                case w:
                    Log.w(getTag(TAG), msg);
                    break;
                case e:
                    Log.e(getTag(TAG), msg);
                    break;
                case m:
                    logDebug(TAG, msg);
                default:
                    break;
            }
        }
    }

    /**
     * Prints the log bean and reports it.
     * @param logBean
     */
    public static void terminal(CGBaseLogBean logBean) {
        // A null bean is logged as an error, which always prints.
        if (logBean == null) {
            terminal(LogType.e, null, LOG_TAG, "trace log fail: log bean is null");
            return;
        }
        String level = logBean.getLogLevel();
        String TAG = logBean.getTag();
        String msg = logBean.getLogs();
        // Same gating as the enum overload, keyed on the level string; an unknown level prints
        // nothing but is still reported below.
        if (LOG || IN_WHILE_LIST || isDebug || level.equals("e")) {
            switch (level) {
                case "v":
                    Log.v(getTag(TAG), msg);
                    break;
                case "d":
                    logDebug(TAG, msg);
                    break;
                case "w":
                    Log.w(getTag(TAG), msg);
                    break;
                case "e":
                    Log.e(getTag(TAG), msg);
                    break;
                case "m":
                    logDebug(TAG, msg);
                default:
                    break;
            }
        }

        CGRumImpl.RumType type = CGRumImpl.RumType.RUM_NORMAL;

        // Payment beans are traced as payment events and then, if their type is "rum", also
        // reported below as RUM_PAYMENT. ANR beans are sent under ANR_NAME and return at once,
        // skipping the type check and the blacklist.
        if (logBean instanceof CGPaymentReportLog) {
            RumTraceProxy.getInstance().tracePaymentEvent(logBean.mJsonObject);
            type = CGRumImpl.RumType.RUM_PAYMENT;
        } else if (logBean instanceof CGAnrReportLog) {
            type = CGRumImpl.RumType.RUM_ANR;
            RumTraceProxy.getInstance().traceJosnEvent(ANR_NAME, logBean.mJsonObject, type);
            return;
        }
        // report
        if (logBean.getType().equals("rum")) {

            // A blacklisted tag suppresses only the server report; the logcat line above has
            // already been written.
            if (rumBlackList != null && rumBlackList.containsKey(TAG)) {
                return;
            }
            RumTraceProxy.getInstance().traceJosnEvent(TOSERVER_NAME, logBean.mJsonObject, type);
        }
    }

}
