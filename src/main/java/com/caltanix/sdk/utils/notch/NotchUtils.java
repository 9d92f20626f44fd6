package com.caltanix.sdk.utils.notch;

import android.app.Activity;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * 刘海屏工具类
 */
public class NotchUtils {

    /**
     * Reads the safe insets of the display cutout from the activity's window (Android P and up).
     *
     * @return the four distances, or null when there is no activity, no attached window, no
     * cutout, or the system is older than P
     */
    public static DisplayMarginSize getDisplayMargin(Activity activity) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return null;
        }
        return new DisplayMarginSize(cutout.getSafeInsetLeft(), cutout.getSafeInsetTop(),
                cutout.getSafeInsetRight(), cutout.getSafeInsetBottom());
    }
}
