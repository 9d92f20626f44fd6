/*
 * Robolectric tests for three compat helpers. A CancelSignal notifies its listener once, and at
 * once when the listener is set after cancel. An executor from HandlerExecutors runs tasks on the
 * handler's looper thread, and it throws after the thread quits or when given a null handler.
 * LocaleCompat reads a Configuration's locales in order.
 */
package support.compat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.LocaleList;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SupportCompatTest {

    @Test
    public void cancelRunsTheListenerOnce() {
        CancelSignal signal = new CancelSignal();
        List<String> calls = new ArrayList<>();
        signal.setOnCancelListener(() -> calls.add("first"));
        assertFalse(signal.isCanceled());
        signal.cancel();
        // A second cancel must not call the listener again.
        signal.cancel();
        assertTrue(signal.isCanceled());
        assertEquals(1, calls.size());
        // A listener set after the cancel is called at once.
        signal.setOnCancelListener(() -> calls.add("late"));
        assertEquals("late", calls.get(1));
    }

    @Test
    public void handlerExecutorRunsOnTheLooperAndRejectsOnceQuit() {
        HandlerThread thread = new HandlerThread("executor");
        thread.start();
        Executor executor = HandlerExecutors.fromHandler(new Handler(thread.getLooper()));
        List<Thread> ranOn = new ArrayList<>();
        executor.execute(() -> ranOn.add(Thread.currentThread()));
        // Idling the thread's looper runs the posted task.
        shadowOf(thread.getLooper()).idle();
        // A HandlerThread is itself a Thread, so the recorded thread is compared to it directly.
        assertEquals(thread, ranOn.get(0));
        thread.quit();
        assertThrows(RejectedExecutionException.class, () -> executor.execute(() -> { }));
        // A null handler fails when the executor is created, not when a task is later executed.
        assertThrows(NullPointerException.class, () -> HandlerExecutors.fromHandler(null));
    }

    @Test
    public void localesComeFromTheConfiguration() {
        Configuration configuration = new Configuration();
        configuration.setLocales(new LocaleList(Locale.FRANCE, Locale.US));
        LocaleSet locales = LocaleCompat.fromConfiguration(configuration);
        assertEquals(Locale.FRANCE, locales.get(0));
        // Index order follows the LocaleList: FRANCE at 0, US at 1.
        assertEquals(Locale.US, locales.get(1));
    }
}
