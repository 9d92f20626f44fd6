package com.caltanix.sdk.utils;

import android.content.Context;

/**
 * Looks up the SDK's resources by name, so that the code runs whatever R class the game's build
 * gives them. An unknown name gives 0.
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        // Looks in the game's package, where the SDK's resources end up once merged into the app.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    /**
     * @return the string, or null when no string of that name exists
     */
    public static String getString(Context context, String name) {
        int id = getIdentifier(context, name, "string");
        // Checked before the lookup because context.getString(0) would throw
        // Resources.NotFoundException.
        return id == 0 ? null : context.getString(id);
    }
}
