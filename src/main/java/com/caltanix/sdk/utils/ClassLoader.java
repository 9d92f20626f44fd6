package com.caltanix.sdk.utils;

import android.content.Context;

/**
 * Loads a channel SDK's classes by name: loadCommonJar takes the class loader of the context the
 * channel's jar ships in, loadClass makes an instance of a class from it.
 */
public class ClassLoader {
    /**
     * This class shadows java.lang.ClassLoader in this package, hence the full name on the field.
     */
    private static final ClassLoader instance = new ClassLoader();

    private java.lang.ClassLoader loader;

    public static ClassLoader getInstance() {
        return instance;
    }

    public boolean loadCommonJar(Context context) {
        if (context != null) {
            // A null context keeps the loader set before, so the result tells whether any loader
            // is set.
            loader = context.getClassLoader();
        }
        return loader != null;
    }

    /**
     * A new instance of the named class as the given type, or null when it cannot be made.
     */
    public <T> T loadClass(String name, Class<T> type) {
        try {
            // The class needs an accessible no-argument constructor and must be a type; otherwise
            // this gives null. With no loader set, Class.forName uses the bootstrap loader.
            return type.cast(Class.forName(name, true, loader).getDeclaredConstructor().newInstance());
        } catch (Exception e) {
            LogUtil.terminal(LogUtil.LogType.e, null, "ClassLoader", "loadClass " + name + " failed: " + e);
            return null;
        }
    }
}
