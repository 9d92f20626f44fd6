/*
 * Stand-in for the Adjust SDK's OAID plugin (see com.adjust.sdk.Adjust): keeps whether the
 * OAID is to be read.
 */
package com.adjust.sdk.oaid;

import android.content.Context;

public class AdjustOaid {
    public static boolean readOaid;

    /**
     * This only sets a flag. The real plugin reads the OAID.
     */
    public static void readOaid(Context context) {
        readOaid = true;
    }

    public static void doNotReadOaid() {
        readOaid = false;
    }
}
