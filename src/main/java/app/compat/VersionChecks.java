/*
 * Returns true on Android 8.0 (API 26) and later.
 */
package app.compat;

import android.os.Build;

public final class VersionChecks {
    public static boolean isAtLeastO() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }
}
