/*
 * Reports whether the app runs as an instant app, caching the answer together with the application
 * context it was computed for. On O and later the package manager answers; on older platforms, a
 * successful load of the instant apps runtime class means yes.
 */
package app.pkg;

import android.content.Context;

import app.compat.VersionChecks;

public class InstantAppDetector {
    public static Boolean cachedResult;
    public static Context appContext;

    public static synchronized boolean isInstantApp(Context context) {
        Context applicationContext = context.getApplicationContext();
        // Reference comparison: a different application context discards the cached answer and
        // recomputes it.
        if (appContext != null && cachedResult != null && appContext == applicationContext) {
            return cachedResult;
        }
        cachedResult = null;
        if (VersionChecks.isAtLeastO()) {
            cachedResult = applicationContext.getPackageManager().isInstantApp();
        } else {
            // Older platforms: detect the instant apps runtime by its class
            try {
                context.getClassLoader().loadClass("com.google.android.instantapps.supervisor.InstantAppsRuntime");
                cachedResult = true;
            } catch (ClassNotFoundException unused) {
                cachedResult = false;
            }
        }
        appContext = applicationContext;
        return cachedResult;
    }
}
