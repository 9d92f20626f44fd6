package com.caltanix.sdk.utils;

import com.android.volley.Request;

/** The BI sender's name for NetworkUtils.add. */
public class DateReqestNetworkUtils {

    public static void add(Request request) {
        // Only delegates, so both names behave alike.
        NetworkUtils.add(request);
    }
}
