package com.caltanix.sdk.utils.LogUtils;

import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * Level and report format of a log bean: the level names of LogUtil.LogType; LogUtil reports a
 * bean whose type is rum.
 */
public class CGLog implements Proguard {

    public enum LogLevel implements Proguard {
        /**
         * Names are compared and sent as strings, so renaming a constant changes the level.
         */
        v, d, w, e, m
    }

    public enum LogType implements Proguard {
        /**
         * The name "rum" is what CGLogUtil compares bean types against.
         */
        rum
    }
}
