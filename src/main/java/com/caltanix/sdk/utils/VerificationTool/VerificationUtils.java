package com.caltanix.sdk.utils.VerificationTool;

import android.app.Activity;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LogUtil;

/**
 * The integration check: launch data "sdk_check_settings..." starts it; from then on logging
 * stays on and SDK results are printed for the checking tool on the PC to read.
 */
public class VerificationUtils implements Proguard {
    private static final String TAG = "VerificationUtils";
    private static volatile boolean checkStart;

    public static boolean isSdkVerifyCheckStart() {
        return checkStart;
    }

    public static void staticCheckStart(String datastr, Activity activity) {
        checkStart = true;
        LogUtil.setLOG(true);
        checkOpenDebug();
    }

    /** Debug logging is on while the check runs. */
    public static void checkOpenDebug() {
        if (checkStart) {
            LogUtil.setIsDebug(true);
        }
    }

    public static void FunctionSendToPc(String type, String msg, int result) {
        sendToPc("function", type, msg, result);
    }

    public static void BiSendToPc(String type, String msg, int result) {
        sendToPc("bi", type, msg, result);
    }

    private static void sendToPc(String kind, String type, String msg, int result) {
        if (checkStart) {
            LogUtil.terminal(LogUtil.LogType.d, null, TAG, String.format("%s %s %d: %s", kind, type, result, msg));
        }
    }
}
