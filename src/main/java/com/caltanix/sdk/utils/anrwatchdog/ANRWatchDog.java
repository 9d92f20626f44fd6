package com.caltanix.sdk.utils.anrwatchdog;

/**
 * Storage keys of the ANR watchdog settings that CGSdk copies from the remote config.
 */
public class ANRWatchDog {
    public static final String KEY_ISOPENANRWATCHDOG = "is_open_anr_watchdog";
    public static final String KEY_DURATION = "anr_duration";
    public static final String KEY_TIMEOUTINTERVAL = "anr_timeout_interval";
}
