package com.caltanix.sdk.dynamicproxy;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a public SDK API method; clazz names the class the game calls it on.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ApiAnnotation {
    /**
     * Retained at runtime so the marking can be read through reflection.
     */
    String clazz();
}
