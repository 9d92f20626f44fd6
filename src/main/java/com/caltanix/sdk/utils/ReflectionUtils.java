/*
 * Looks up public methods by name and exact parameter types and invokes them; invokeInstanceMethod
 * may first turn a class name into its getInstance() singleton. Every failure is logged at debug
 * level and turned into null, so a null result cannot be told apart from a failure.
 */
package com.caltanix.sdk.utils;

import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * Calls into optional modules by name. Nothing is thrown: an absent class or method, or one that
 * fails, gives null.
 */
public class ReflectionUtils implements Proguard {
    private static final String TAG = "ReflectionUtils";

    public static Object invokeStaticMethod(String className, String methodName, Class[] parameterTypes, Object... args) {
        try {
            // The null target makes the call static; naming a non-static method then fails and
            // gives null.
            return invoke(Class.forName(className), null, methodName, parameterTypes, args);
        } catch (Throwable e) {
            LogUtil.terminal(LogUtil.LogType.d, null, TAG, String.format("%s.%s: %s", className, methodName, e));
            return null;
        }
    }

    /**
     * On an object, or on the getInstance() singleton of the named class.
     */
    public static Object invokeInstanceMethod(Object target, String methodName, Class[] parameterTypes, Object... args) {
        try {
            // A String target is read as a class name, so a String object itself can never be the
            // target.
            if (target instanceof String) {
                Class<?> clazz = Class.forName((String) target);
                target = clazz.getMethod("getInstance").invoke(null);
            }
            // Covers a null target passed in as well as a getInstance() that returned null.
            if (target == null) {
                return null;
            }
            return invoke(target.getClass(), target, methodName, parameterTypes, args);
        } catch (Throwable e) {
            LogUtil.terminal(LogUtil.LogType.d, null, TAG, String.format("%s.%s: %s", target, methodName, e));
            return null;
        }
    }

    private static Object invoke(Class<?> clazz, Object target, String methodName, Class[] parameterTypes, Object[] args) throws Exception {
        // getMethod finds only public methods, inherited ones included; null arrays stand for no
        // parameters, and primitive parameters need types such as int.class.
        return clazz.getMethod(methodName, parameterTypes == null ? new Class[0] : parameterTypes)
                .invoke(target, args == null ? new Object[0] : args);
    }
}
