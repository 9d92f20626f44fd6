/*
 * Tests how LogUtil.terminal prints log beans to Logcat, captured by Robolectric's ShadowLog,
 * under three static switches. It also tests which beans reach a remote log endpoint once CGRum
 * has one, and that LogToFile keeps one entry per class and method. The switches are static, so
 * logOff resets them before and after every test.
 */
package com.caltanix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltanix.sdk.rum.CGRum;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGAnrReportLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGPaymentReportLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class LogUtilTest {

    @Before
    @After
    public void logOff() {
        LogUtil.setLOG(false);
        LogUtil.setInWhileList(false);
        LogUtil.setIsDebug(false);
    }

    /**
     * Builds a core-module bean at the given level. A null type keeps it out of remote reporting,
     * as the second test shows.
     */
    private static CGBaseLogBean bean(String tag, CGLog.LogLevel level, CGLog.LogType type, String logs) {
        return new CGNormalReportLog.Builder(tag, CGBaseLogBean.CORE_MODULE).logLevel(level).logType(type).logs(logs).build();
    }

    /**
     * Scans every line captured so far for an exact message match.
     */
    private static boolean printed(String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (msg.equals(item.msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void beanPrintsAtItsLevelOnlyWhileLoggingIsOn() {
        // With every switch off, a debug line is dropped but an error line still prints.
        LogUtil.terminal(bean("T", CGLog.LogLevel.d, null, "quiet-d"));
        LogUtil.terminal(bean("T", CGLog.LogLevel.e, null, "error-always"));
        assertFalse(printed("quiet-d"));
        assertTrue(printed("error-always"));

        LogUtil.setLOG(true);
        LogUtil.terminal(bean("T", CGLog.LogLevel.d, null, "on-d"));
        assertTrue(printed("on-d"));
        LogUtil.setLOG(false);

        // The while-list switch alone lets warn through but not debug.
        LogUtil.setInWhileList(true);
        LogUtil.terminal(bean("T", CGLog.LogLevel.w, null, "list-w"));
        LogUtil.terminal(bean("T", CGLog.LogLevel.d, null, "list-d"));
        assertTrue(printed("list-w"));
        assertFalse(printed("list-d"));
        LogUtil.setInWhileList(false);

        // Debug mode prints even verbose lines. The greedy regex strips the captured tag up to its
        // last hyphen, and what remains must be the bean's tag.
        LogUtil.setIsDebug(true);
        LogUtil.terminal(bean("T", CGLog.LogLevel.v, null, "debug-v"));
        assertTrue(printed("debug-v"));
        assertEquals("T", ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1).tag.replaceAll(".*-", ""));
    }

    @Test
    public void reportedBeansReachTheLogEndpoint() throws Exception {
        BackendServer server = new BackendServer();
        try {
            // An empty config leaves CGRum without an endpoint, so the before-init bean is not
            // sent.
            CGRum.getInstance().initialize(new JSONObject());
            // Beans tagged Hidden are kept from remote reporting.
            LogUtil.setRumBlackListKey("Hidden");
            LogUtil.terminal(bean("T", CGLog.LogLevel.d, CGLog.LogType.rum, "before-init"));
            CGRum.getInstance().initialize(new JSONObject().put("endpoint", server.url("/log")));
            // Of the five beans logged after the endpoint is set, only traced, the payment bean
            // and the ANR bean should arrive. The blacklisted and untyped beans stay local.
            LogUtil.terminal(bean("Hidden", CGLog.LogLevel.d, CGLog.LogType.rum, "black-listed"));
            LogUtil.terminal(bean("T", CGLog.LogLevel.d, null, "not-reported"));
            LogUtil.terminal(bean("T", CGLog.LogLevel.d, CGLog.LogType.rum, "traced"));
            LogUtil.terminal(new CGPaymentReportLog("Pay", new JSONObject().put("order", "o1")));
            LogUtil.terminal(new CGAnrReportLog("Anr", new JSONObject().put("stack", "main")));

            // Waits for three requests, then sleeps and drains the main looper so that any extra
            // request would arrive and break the count.
            server.await("/log", 3, 10000);
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
            List<String> got = new ArrayList<>();
            for (BackendServer.Received r : server.requests("/log")) {
                JSONObject body = new JSONObject(r.body);
                // Each body is JSON with a name, a type and a data object, joined into one string
                // for matching.
                got.add(body.getString("name") + " " + body.getString("type") + " " + body.getJSONObject("data"));
            }
            assertEquals(3, got.size());
            assertTrue(got.toString(), got.stream().anyMatch(s -> s.startsWith("server_log RUM_NORMAL") && s.contains("\"logs\":\"traced\"")));
            assertTrue(got.contains("payment_log RUM_PAYMENT {\"order\":\"o1\"}"));
            assertTrue(got.contains("anr_log RUM_ANR {\"stack\":\"main\"}"));
        } finally {
            server.stop();
            // Empties the CGRum config again so later logging does not target the stopped server.
            CGRum.getInstance().initialize(new JSONObject());
        }
    }

    @Test
    public void logToFileRecordsEachClassMethodOnce() {
        LogUtil.clearLogSet();
        // The second call for the same class and method is ignored: one entry, keyed
        // CGSdk-install, keeps the first params.
        LogUtil.LogToFile("p=1", "install", "CGSdk");
        LogUtil.LogToFile("p=2", "install", "CGSdk");
        assertEquals(1, LogUtil.getLogMap().length());
        assertEquals("p=1", LogUtil.getLogMap().optJSONObject("CGSdk-install").optString("params"));
        LogUtil.clearLogSet();
        // After clearing, getLogMap returns null rather than an empty object.
        assertNull(LogUtil.getLogMap());
    }
}
