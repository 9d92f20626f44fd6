/*
 * Tracks a one-time cancellation, calls an optional listener and passes it on to a platform
 * CancellationSignal held as a plain Object. cancel sets the flag under the lock but runs the
 * callbacks outside it. mCancelInProgress, together with wait and notifyAll, makes
 * setOnCancelListener block until those callbacks have finished. A listener set after cancellation
 * is called at once.
 */
package support.compat;

import android.os.Build;
import android.os.CancellationSignal;

public final class CancelSignal {
    public boolean mCancelInProgress;
    public Object mCancellationSignalObj;
    public boolean mIsCanceled;
    public OnCancelListener mOnCancelListener;

    public interface OnCancelListener {
        void onCancel();
    }

    public static class CancelSignalApi {
        public static CancellationSignal create() {
            return new CancellationSignal();
        }

        public static void cancel(Object object) {
            ((CancellationSignal) object).cancel();
        }
    }

    // Blocks while another thread is still delivering the cancel callbacks.
    public final void waitForCancel() {
        // wait() needs this object's monitor, so callers must hold it; interrupts are ignored and
        // the loop waits again.
        while (this.mCancelInProgress) {
            try {
                wait();
            } catch (InterruptedException unused) {
            }
        }
    }

    /**
     * Only the first call acts; later calls return at the mIsCanceled check. Callbacks run without
     * the lock, and the finally block wakes waiters even if a callback throws.
     */
    public void cancel() {
        Object cancellationSignal;
        OnCancelListener onCancelListener;
        synchronized (this) {
            if (this.mIsCanceled) {
                return;
            }
            this.mIsCanceled = true;
            this.mCancelInProgress = true;
            onCancelListener = this.mOnCancelListener;
            cancellationSignal = this.mCancellationSignalObj;
        }
        try {
            if (onCancelListener != null) {
                onCancelListener.onCancel();
            }
            // The platform CancellationSignal class exists from API 16 (JELLY_BEAN), hence the
            // version check before the cast and cancel.
            if (cancellationSignal != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                CancelSignalApi.cancel(cancellationSignal);
            }
        } finally {
            synchronized (this) {
                this.mCancelInProgress = false;
                notifyAll();
            }
        }
    }

    public boolean isCanceled() {
        boolean canceled;
        synchronized (this) {
            canceled = this.mIsCanceled;
        }
        return canceled;
    }

    public void setOnCancelListener(OnCancelListener onCancelListener) {
        synchronized (this) {
            waitForCancel();
            if (this.mOnCancelListener == onCancelListener) {
                return;
            }
            this.mOnCancelListener = onCancelListener;
            // Nothing more happens unless cancellation already occurred; in that case the new
            // listener is called after the lock is released, as in cancel.
            if (!this.mIsCanceled || onCancelListener == null) {
                return;
            }
        }
        onCancelListener.onCancel();
    }
}
