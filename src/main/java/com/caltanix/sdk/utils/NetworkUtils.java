/*
 * Holds one Volley RequestQueue that is built and started when the class is first loaded, and
 * gives every added request the same retry policy. The queue caches responses in the app cache
 * directory and sends requests over HurlStack.
 */
package com.caltanix.sdk.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.proguardkeep.Proguard;

public class NetworkUtils implements Proguard {

    private static RequestQueue requestQueue;

    static {
        //初始化设置
        Context context = ActivityProvider.getActivityContext();
        // Falls back to the application context; if both are null, getCacheDir throws and class
        // initialization fails.
        if (context == null) {
            context = ActivityProvider.getApplicationContext();
        }

        DiskBasedCache diskBasedCache = new DiskBasedCache(context.getCacheDir(), 1024 * 1024); // 1MB cap
        BasicNetwork basicNetwork = new BasicNetwork(new HurlStack());

        // Network thread count is the processor count plus one, at least 4; 2 cores give 4 and 8
        // cores give 9.
        int cpuCount = Math.max(Runtime.getRuntime().availableProcessors() + 1, 4);
        LogUtil.terminal(LogUtil.LogType.d, null, "NetworkUtils", "cpuCount:" + cpuCount);

        requestQueue = new RequestQueue(diskBasedCache, basicNetwork, cpuCount);
        requestQueue.start();
    }

    /**
     * Replaces any retry policy the request already had with a 20 s timeout, up to 3 retries and
     * the default backoff multiplier; nothing is queued if the queue was never built.
     */
    public static void add(Request request) {
        // 建立默认的多重超时重试策略，同步，异步
        request.setRetryPolicy(new DefaultRetryPolicy(20* 1000, // 超时时间
                3, // 最大重试次数
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT // 乘以时间的乘数
        ));

        if (requestQueue != null) {
            requestQueue.add(request);
        }
    }
}
