/*
 * Tests ThemeResolver against framework Material styles under Robolectric. When the attributes
 * carry the theme-overlay attribute, wrapContext wraps the context in a ThemeContextWrapper
 * holding that style, and it returns the context unchanged when they do not. The theme lookup is
 * checked to prefer android:theme over the app's own theme attribute.
 */
package app.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.util.AttributeSet;

import org.robolectric.RuntimeEnvironment;

import app.resources.AttrIds;
import app.view.ThemeContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeResolverTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final int overlay = android.R.style.Theme_Material;
    private final int theme = android.R.style.Theme_Material_Light;

    /**
     * The overlay attribute is always Theme.Material; withTheme also sets android:theme to
     * Theme.Material.Light.
     */
    private AttributeSet attrs(boolean withTheme) {
        Robolectric.AttributeSetBuilder builder = Robolectric.buildAttributeSet()
                .addAttribute(AttrIds.themeOverlay, "@android:style/Theme.Material");
        if (withTheme) {
            builder.addAttribute(android.R.attr.theme, "@android:style/Theme.Material.Light");
        }
        return builder.build();
    }

    @Test
    public void wrapContextWrapsOnceWithTheOverlay() {
        Context wrapped = ThemeResolver.wrapContext(context, attrs(true), 0, 0);
        assertEquals(overlay, ((ThemeContextWrapper) wrapped).getThemeResId());
        // Wrapping the already-wrapped context again returns that same object, so wrappers do not
        // stack.
        assertSame(wrapped, ThemeResolver.wrapContext(wrapped, attrs(true), 0, 0));
    }

    @Test
    public void noOverlayKeepsTheContext() {
        assertSame(context, ThemeResolver.wrapContext(context, Robolectric.buildAttributeSet().build(), 0, 0));
    }

    @Test
    public void frameworkThemeWinsOverAppTheme() {
        AttributeSet both = Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.theme, "@android:style/Theme.Material.Light")
                .addAttribute(AttrIds.theme, "@android:style/Theme.Material")
                .build();
        assertEquals(theme, ThemeResolver.getThemeResId(context, both));
        AttributeSet appOnly = Robolectric.buildAttributeSet().addAttribute(AttrIds.theme, "@android:style/Theme.Material").build();
        // With only the app's theme attribute, its Theme.Material value is used.
        assertEquals(overlay, ThemeResolver.getThemeResId(context, appOnly));
        // With the overlay attribute alone and zero default attr and style, getStyleResId gives
        // the overlay's id.
        assertEquals(overlay, ThemeResolver.getStyleResId(context, attrs(false), 0, 0));
    }
}
