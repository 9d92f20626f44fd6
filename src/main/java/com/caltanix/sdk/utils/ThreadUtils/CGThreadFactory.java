/*
 * Creates plain threads for an executor and numbers them per factory instance, so new
 * CGThreadFactory("sdk", "io") names its threads sdk-io-1, sdk-io-2 and so on.
 */
package com.caltanix.sdk.utils.ThreadUtils;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Names pool threads "tag-pool-n". */
public class CGThreadFactory implements ThreadFactory {
    private final String prefix;
    /**
     * Atomic so that concurrent newThread calls never hand out the same number.
     */
    private final AtomicInteger count = new AtomicInteger(1);

    public CGThreadFactory(String tag, String pool) {
        this.prefix = tag + "-" + pool + "-";
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + count.getAndIncrement());
    }
}
