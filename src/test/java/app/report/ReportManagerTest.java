/*
 * Tests ReportManager's report polling against a local BackendServer under Robolectric. setUp
 * registers the app id and key, sets a channel in the manifest meta-data, and sets the current
 * user to u1. It also replaces the manager's listener with one that records each SendData and the
 * uptime it arrived at. Finally it loads a config that points the report host and both paths at
 * the server, with a basic delay of 1. Each test calls getReportData and uses waitFor to advance
 * the main looper until the server has seen the expected requests or the listener has fired. The
 * manager comes from getInstance, so one object serves every test.
 */
package app.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;

import com.caltanix.sdk.ActivityProvider;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest {
    private BackendServer server;
    private final ReportManager manager = ReportManager.getInstance();
    /**
     * A copy-on-write list, so waitFor conditions can read it while the listener adds to it.
     */
    private final List<SendData> sent = new CopyOnWriteArrayList<>();
    /**
     * Written by the listener on each delivery, then compared with the uptime taken before the
     * poll to check the delay.
     */
    private volatile long sentAt;

    /**
     * Runs the main looper (where Volley answers) and the clock of the delayed posts until the
     * condition holds (10 s at most).
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // A 10 s real-time deadline; if the condition still fails after it, the final assert turns
        // the timeout into a test failure instead of a hang.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // Each turn moves the looper clock 10 ms so delayed posts come due, then sleeps 10 ms
            // of real time so the server's threads can answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityProvider.setAppInfo(activity, "g1", "k1");
        // the game's channel, which the poll names
        Bundle metaData = new Bundle();
        metaData.putString("channel", "store1");
        // The manager reads "channel" from the application info that Robolectric's mutable package
        // info holds.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData = metaData;
        ActivityProvider.getCurrentUser().setUid("u1");
        manager.listener = sendData -> {
            sentAt = SystemClock.uptimeMillis();
            sent.add(sendData);
        };
        // An empty string adds no entries: the config carries only the host, the two paths and the
        // delay.
        parseConfig("");
    }

    /**
     * The text in more goes just before the delay key, so a non-empty value must end with a comma.
     * For example, "\"android_report_retry_count\":1," gives
     * ...\"/report/result\",\"android_report_retry_count\":1,\"android_report_basic_delay\":1}.
     */
    private void parseConfig(String more) {
        manager.parseConfig("{\"android_report_host\":\"" + server.url("") + "\","
                + "\"android_get_report_data\":\"/report/data\",\"android_report_result\":\"/report/result\","
                + more + "\"android_report_basic_delay\":1}");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void reportReachesTheListenerAfterItsDelayAndTheResultIsPosted() throws Exception {
        // Two pending reports for u1; the test expects only r1 (paid, amount 100) to reach the
        // listener and get a result.
        server.reportService.add("u1", "r1", "o1", 1, "1", 100, "paid");
        server.reportService.add("u1", "r2", "o1", 0, "0", 50, "skipped");
        long start = SystemClock.uptimeMillis();
        manager.getReportData(false);
        waitFor(() -> server.requests("/report/result").size() == 1);

        assertEquals(1, sent.size());
        assertEquals("paid", sent.get(0).paySuccess);
        assertEquals(100, sent.get(0).amount);
        // A basic delay of 1 makes delivery come at least 1000 ms of uptime after the poll
        // started.
        assertTrue(sentAt - start >= 1000);
        String result = server.requests("/report/result").get(0).body;
        // The result body is form-encoded; it must name r1 and carry result=3.
        assertTrue(result, result.contains("report_id=r1") && result.contains("result=3"));
        // a report without send_data still describes itself
        assertTrue(ReportData.fromJson(new JSONObject("{\"report_id\":\"r9\"}")).toString().contains("sendData=null"));
    }

    @Test
    public void withoutUserNothingIsRequested() throws Exception {
        // With no uid set, no poll may be sent. The 200 ms sleep and the looper idle give any
        // request time to show up before the count is checked.
        ActivityProvider.getCurrentUser().setUid(null);
        manager.getReportData(true);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requests("/report/data").size());
    }

    @Test
    public void failedPollRetriesAfterTheBackoff() throws Exception {
        manager.getReportData(true);
        waitFor(() -> server.requests("/report/data").size() == 1);
        // The second poll must come at least 900 ms after this point, which leaves slack below the
        // 1 s delay.
        long first = SystemClock.uptimeMillis();
        // nothing to report yet counts as a failed poll: the next one comes basic_delay (1 s) later
        server.reportService.add("u1", "r3", "o3", 0, "1", 10, "late");
        waitFor(() -> sent.size() == 1);
        // Exactly two polls: the empty first one and the retry that finds r3.
        assertEquals(2, server.requests("/report/data").size());
        assertTrue(SystemClock.uptimeMillis() - first >= 900);
    }

    @Test
    public void retriesStartAgainForTheNextPaymentOnceTheLimitRanOut() throws Exception {
        // A retry count of 1 gives one poll plus one retry per failed payment. The second
        // payment's two requests then bring the total from 2 to 4, which shows the spent count
        // starts again.
        parseConfig("\"android_report_retry_count\":1,");
        // the poll and its one retry fail, which uses up the retries
        manager.getReportData(true);
        waitFor(() -> server.requests("/report/data").size() == 2);
        // a later payment's failed poll is retried again
        manager.getReportData(true);
        waitFor(() -> server.requests("/report/data").size() == 4);
    }
}
