/*
 * Wraps an object in a JDK dynamic proxy; each call on the proxy reaches invoke, which calls the
 * same Method on the wrapped object and returns its result.
 */
package com.caltanix.sdk.dynamicproxy.aop;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * A JDK proxy over the interfaces of its target that hands each call to the target.
 */
public class AopInvocationHandler implements InvocationHandler {
    private final Object target;

    private AopInvocationHandler(Object target) {
        this.target = target;
    }

    @SuppressWarnings("unchecked")
    public static <T> T newInstance(Object target) {
        // Only the interfaces the target's class declares itself are proxied, not those of its
        // superclasses.
        return (T) Proxy.newProxyInstance(target.getClass().getClassLoader(),
                target.getClass().getInterfaces(), new AopInvocationHandler(target));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            // Unwraps the reflection wrapper so callers get the target's own exception.
            throw e.getCause();
        }
    }
}
