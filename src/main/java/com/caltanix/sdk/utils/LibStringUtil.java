package com.caltanix.sdk.utils;

public class LibStringUtil {

    /** True for a dotted version of two or more numbers, e.g. "1.2" or "1.2.3". */
    public static boolean isMoreDigitVersion(String version) {
        // matches() must cover the whole text, so "1", "1.2a" and "1..2" give false.
        return version != null && version.matches("\\d+(\\.\\d+)+");
    }
}
