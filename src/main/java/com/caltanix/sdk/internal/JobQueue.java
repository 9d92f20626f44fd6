package com.caltanix.sdk.internal;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Jobs posted before the SDK is installed wait here, in the order posted, until CGSdk runs them.
 */
public class JobQueue extends ConcurrentLinkedQueue<JobQueue.Job> {

    /**
     * A marker type, so a plain Runnable cannot be posted without implementing Job.
     */
    public interface Job extends Runnable {
    }
}
