package app.pkg;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * Thin wrapper over PackageManager; every call reaches it through the context, and
 * NameNotFoundException passes straight to the caller.
 */
public class PackageQuery {
    public final Context context;

    public PackageQuery(Context context) {
        this.context = context;
    }

    public ApplicationInfo getApplicationInfo2(String str, int i) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getApplicationInfo(str, i);
    }

    public CharSequence getApplicationLabel2(String str) throws PackageManager.NameNotFoundException {
        // Looks up the application info with flags 0 just to resolve the label.
        return this.context.getPackageManager().getApplicationLabel(this.context.getPackageManager().getApplicationInfo(str, 0));
    }

    public PackageInfo getPackageInfo2(String str, int i) throws PackageManager.NameNotFoundException {
        return this.context.getPackageManager().getPackageInfo(str, i);
    }
}
