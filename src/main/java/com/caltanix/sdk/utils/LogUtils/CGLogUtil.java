package com.caltanix.sdk.utils.LogUtils;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;

/**
 * A module's logger: builders carry its tag and module. Beans from setBuilder are reported to
 * RUM; beans from setTerminalBuilder only print, and only while this logger is on.
 */
public class CGLogUtil implements Proguard {
    private final String module;
    private final String tag;
    /**
     * Off until setLog(true).
     */
    private boolean log;

    public CGLogUtil(String module, String tag) {
        this.module = module;
        this.tag = tag;
    }

    public void setLog(boolean log) {
        this.log = log;
    }

    public CGNormalReportLog.Builder setBuilder() {
        // rum marks the bean for reporting; without a log type a bean's type is "".
        return new CGNormalReportLog.Builder(tag, module).logType(CGLog.LogType.rum);
    }

    public CGNormalReportLog.Builder setTerminalBuilder() {
        return new CGNormalReportLog.Builder(tag, module);
    }

    public void logToTerminal(CGBaseLogBean bean) {
        // Null and rum beans always pass through. Any other bean prints only while log is on.
        if (bean != null && !log && !CGLog.LogType.rum.name().equals(bean.getType())) {
            return;
        }
        LogUtil.terminal(bean);
    }
}
