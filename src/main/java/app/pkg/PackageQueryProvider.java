/*
 * Hands out one PackageQuery shared by every caller. It is created on the first request from the
 * application context, or from the given context when that has none.
 */
package app.pkg;

import android.content.Context;

public class PackageQueryProvider {
    public static PackageQueryProvider instance = new PackageQueryProvider();
    public PackageQuery packageQuery = null;

    public static PackageQuery getPackageQuery(Context context) {
        return instance.obtain(context);
    }

    public final synchronized PackageQuery obtain(Context context) {
        // Later calls ignore their context argument and return the first instance.
        if (this.packageQuery == null) {
            Context applicationContext = context.getApplicationContext();
            if (applicationContext == null) {
                applicationContext = context;
            }
            this.packageQuery = new PackageQuery(applicationContext);
        }
        return this.packageQuery;
    }
}
