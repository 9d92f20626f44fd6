package com.caltanix.sdk.utils;

public class StringUtils {

    /** The url with a trailing slash. */
    public static String supplementingSlash(String url) {
        return url.endsWith("/") ? url : url + "/";
    }
}
