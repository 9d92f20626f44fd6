package com.caltanix.sdk.utils.LogUtils;

import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * Level and report format of a log bean; the names match LogUtil.LogType and LogUtil.NetLogType.
 */
public class CGLog implements Proguard {

    public enum LogLevel implements Proguard {
        v, d, w, e, m
    }

    public enum LogType implements Proguard {
        bi, rum, bizlog
    }
}
