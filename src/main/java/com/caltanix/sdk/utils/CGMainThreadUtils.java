package com.caltanix.sdk.utils;

import android.os.Handler;
import android.os.Looper;

public class CGMainThreadUtils {
    /**
     * Bound to the main looper, so it can be created from any thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /** Runs now on the main thread, else posts to it. */
    public static void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable finishes before this returns; from any other thread it
        // runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            MAIN.post(runnable);
        }
    }
}
