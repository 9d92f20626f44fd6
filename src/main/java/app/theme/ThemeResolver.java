/*
 * Builds a themed Context for a view from its attributes. wrapContext reads a theme overlay style;
 * if one is set and not already applied, it wraps the context in a ThemeContextWrapper with that
 * style, then applies any theme attribute on top. The two lookups use separate attribute arrays,
 * and each TypedArray is recycled after reading.
 */
package app.theme;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import app.view.ThemeContextWrapper;

import app.resources.AttrIds;

public class ThemeResolver {
    public static final int[] styleAttrs = {AttrIds.themeOverlay};
    public static final int[] themeAttrs = {android.R.attr.theme, AttrIds.theme};

    public static int getThemeResId(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, themeAttrs);
        int frameworkThemeResId = typedArray.getResourceId(0, 0);
        int appThemeResId = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        // The framework android:theme takes priority; the app's theme attribute is used only when
        // that is unset.
        return frameworkThemeResId == 0 ? appThemeResId : frameworkThemeResId;
    }

    public static int getStyleResId(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, styleAttrs, defStyleAttr, defStyleRes);
        int resourceId = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return resourceId;
    }

    public static Context wrapContext(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        int styleResId = getStyleResId(context, attributeSet, defStyleAttr, defStyleRes);
        boolean alreadyWrapped = true;
        // Only a ThemeContextWrapper carrying this exact style counts as already wrapped.
        if (!(context instanceof ThemeContextWrapper) || ((ThemeContextWrapper) context).getThemeResId() != styleResId) {
            alreadyWrapped = false;
        }
        // Nothing to wrap, or the context already carries this theme
        if (styleResId == 0 || alreadyWrapped) {
            return context;
        }
        Context themeContextWrapper = new ThemeContextWrapper(context, styleResId);
        int themeResId = getThemeResId(context, attributeSet);
        if (themeResId != 0) {
            // force true lets the theme attribute override values that the overlay already set.
            themeContextWrapper.getTheme().applyStyle(themeResId, true);
        }
        return themeContextWrapper;
    }
}
