/*
 * Exposes the SDK's themeOverlay and theme attribute ids as constants of this class.
 */
package app.resources;

import com.caltanix.sdk.R;

public final class AttrIds {
    public static final int themeOverlay = R.attr.themeOverlay;
    public static final int theme = R.attr.theme;
}
