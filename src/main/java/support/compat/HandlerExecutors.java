/*
 * Wraps an Android Handler as a java.util.concurrent.Executor: each task is posted to the
 * handler's looper. A failed post, which Handler reports when its looper is quitting, becomes a
 * RejectedExecutionException.
 */
package support.compat;

import android.os.Handler;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import util.Arguments;

public final class HandlerExecutors {

    public static class PostingExecutor implements Executor {
        public final Handler handler;

        public PostingExecutor(Handler handler) {
            this.handler = Arguments.require(handler);
        }

        @Override
        public void execute(Runnable runnable) {
            Handler handler = this.handler;
            if (!handler.post(Arguments.require(runnable))) {
                throw new RejectedExecutionException(handler + " is shutting down");
            }
        }
    }

    public static Executor fromHandler(Handler handler) {
        return new PostingExecutor(handler);
    }
}
