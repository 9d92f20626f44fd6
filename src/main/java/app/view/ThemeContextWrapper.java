/*
 * A ContextThemeWrapper that keeps the theme resource id passed to its constructor and returns it
 * from getThemeResId.
 */
package app.view;

import android.content.Context;
import android.view.ContextThemeWrapper;

public class ThemeContextWrapper extends ContextThemeWrapper {
    private final int themeResId;

    public ThemeContextWrapper(Context context, int themeResId) {
        super(context, themeResId);
        this.themeResId = themeResId;
    }

    public int getThemeResId() {
        return themeResId;
    }
}
