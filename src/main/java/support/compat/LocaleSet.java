/*
 * Wraps a LocaleList so that a single locale and a full list share one type; get reads by
 * position, and index 0 is the primary locale.
 */
package support.compat;

import android.os.LocaleList;

import java.util.Locale;

/** The locales of a configuration, first the primary one. */
public final class LocaleSet {
    private final LocaleList locales;

    private LocaleSet(LocaleList locales) {
        this.locales = locales;
    }

    public static LocaleSet fromLocaleList(LocaleList locales) {
        return new LocaleSet(locales);
    }

    public static LocaleSet fromLocale(Locale locale) {
        return new LocaleSet(new LocaleList(locale));
    }

    public Locale get(int index) {
        return locales.get(index);
    }
}
