/*
 * Builds a LocaleSet from a Configuration, using the full locale list on API 24 and later and the
 * single configuration.locale before that.
 */
package support.compat;

import android.content.res.Configuration;
import android.os.Build;
import android.os.LocaleList;

public final class LocaleCompat {
    public static class LocaleListApi {
        /**
         * getLocales exists only from API 24; it is reached only through the version check in
         * fromConfiguration.
         */
        public static LocaleList getLocaleList(Configuration configuration) {
            return configuration.getLocales();
        }
    }

    public static LocaleSet fromConfiguration(Configuration configuration) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return LocaleSet.fromLocaleList(LocaleListApi.getLocaleList(configuration));
        }
        return LocaleSet.fromLocale(configuration.locale);
    }
}
