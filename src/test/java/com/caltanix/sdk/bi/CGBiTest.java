/*
 * Tests CGBi's event pipeline against BackendServer's BI log endpoint under Robolectric. setUp
 * makes an activity current and registers the accepted key for each tag: core and custom for
 * "game", custom for "game2", and every single-event tag. It also clears the singleton's sender,
 * session, user and stored short-link credentials. Each test initializes CGBi with a tag, key and
 * log URL, emits events, and calls accepted to run the main looper until the server holds the
 * expected count. It then compares tags, event names, users, sessions and properties. Offline
 * paths are driven through SystemUtil.isNetWorkAvailable and netWorkConnection.
 */
package com.caltanix.sdk.bi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.typecollection.BiSingleEventName;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.SystemUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import backend.BackendServer;
import sdk.bi.sender.BiSendManager;

@RunWith(RobolectricTestRunner.class)
public class CGBiTest {

    private BackendServer backend;
    /**
     * CGBi is a singleton; setUp resets its statics rather than building a new one.
     */
    private final CGBi bi = CGBi.getInstance();

    @Before
    public void setUp() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityProvider.setActivity(activity);
        ActivityProvider.adIdDisabled = true;
        SystemUtil.isNetWorkAvailable = true;
        backend = new BackendServer();
        // The server accepts an event only when its tag's key matches. The wrong-key test relies
        // on this to have a send refused.
        backend.biService.keys.put("game_core", "key1");
        backend.biService.keys.put("game_custom", "key1");
        backend.biService.keys.put("game2_custom", "key2");
        for (BiSingleEventName name : BiSingleEventName.values()) {
            backend.biService.keys.put(name.mtag, name.mkey);
        }
        // CGBi is one per process: each test starts it afresh.
        sendManagerField().set(null, null);
        bi.moduleInitialized = false;
        CGBi.setIsSessionStarted(false);
        CGBi.mUid = "";
        CGSDKBiSession.clearSessionId();
        // Short-link credentials another test left in the process-wide preferences.
        LocalStorageUtils.wipe(activity, "CONTEXT_UTILS_SENDER_ID");
        LocalStorageUtils.wipe(activity, "CONTEXT_UTILS_TOKEN");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * sendBiManager is a private static field; reading it shows whether initialize kept or
     * replaced the sender.
     */
    private static Field sendManagerField() throws Exception {
        Field field = CGBi.class.getDeclaredField("sendBiManager");
        field.setAccessible(true);
        return field;
    }

    /**
     * An initialize config that sends to the server's /bi/log path under the given tag and key.
     */
    private JSONObject config(String tag, String key) throws Exception {
        return new JSONObject().put("bi_app_tag", tag).put("bi_app_key", key).put("data_version", "3.0")
                .put("log_agent_url", backend.url("/bi/log"));
    }

    /** Lets the queue send until the stand-in has accepted count events; returns their bodies. */
    private List<JSONObject> accepted(int count) throws Exception {
        // A 10 s real-time deadline; the assert after the loop fails the test when fewer or more
        // events have arrived.
        long end = System.currentTimeMillis() + 10000;
        while (backend.biService.events.size() < count && System.currentTimeMillis() < end) {
            // A second of the main looper's clock each turn, so a send retried after 30 s goes too.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertEquals(count, backend.biService.events.size());
        List<JSONObject> events = new ArrayList<>();
        for (BackendServer.Received r : backend.biService.events) {
            JSONObject event = new JSONObject(r.body);
            // The tag query value is copied into the event as "tag", with any "game_" prefix kept.
            event.put("tag", r.query.replaceAll(".*tag=([^&]*).*", "$1"));
            events.add(event);
        }
        return events;
    }

    @Test
    public void initializeStartsOneSendManagerAndUpdatesIt() throws Exception {
        bi.initialize(config("game", "key1"));
        BiSendManager manager = (BiSendManager) sendManagerField().get(null);
        bi.traceEvent("level_up", new JSONObject().put("level", 3));
        // A custom event goes under the tag plus "_custom".
        assertEquals("game_custom", accepted(1).get(0).getString("tag"));

        bi.initialize(config("game2", "key2"));
        // Initializing again keeps the same sender object but switches its tag and key, so the
        // next event goes as game2_custom with app_id game2.
        assertSame(manager, sendManagerField().get(null));
        bi.traceEvent("level_up", new JSONObject().put("level", 4));
        JSONObject event = accepted(2).get(1);
        assertEquals("game2_custom", event.getString("tag"));
        assertEquals("game2", event.getString("app_id"));
        assertEquals(4, event.getJSONObject("properties").getInt("level"));
    }

    @Test
    public void domainListSendsToTheFirstReachableDomain() throws Exception {
        // The domain list replaces log_agent_url: nothing answers on port 1, so the event must go
        // to the second domain.
        bi.initialize(new JSONObject().put("bi_app_tag", "game").put("bi_app_key", "key1").put("data_version", "3.0")
                .put("mobile_domain_list", new JSONArray().put("http://127.0.0.1:1/").put(backend.url("/bi/"))));
        // Waits up to 5 s (250 turns of 20 ms) for moduleInitialized before the event is sent.
        for (int i = 0; i < 250 && !bi.moduleInitialized; i++) {
            Thread.sleep(20);
        }
        bi.traceEvent("level_up", new JSONObject());
        assertEquals("level_up", accepted(1).get(0).getString("event"));
    }

    @Test
    public void eventsReachTheBackendInOrderWithSessionAndUser() throws Exception {
        // Sent before initialize and absent from the expected list, so it is dropped.
        bi.traceEvent("too_early", new JSONObject());
        bi.initialize(config("game", "key1"));
        bi.onUserLogin("u1");
        CGBi.startGameServer();
        bi.traceEvent("level_up", new JSONObject().put("level", 3).put("reward", "Custom skin"));
        // Names such as payment, session_start, session_end and new_user come out under the core
        // tag, and other names under custom.
        bi.traceEvent("payment", new JSONObject().put("amount", "1"));
        bi.traceEvent("session_start", new JSONObject());
        bi.traceEvent("session_end", new JSONObject());
        bi.traceEvent("new_user", new JSONObject());
        // A payment with details becomes core payment, with real_amount as amount and its
        // transaction id. One with an error object becomes custom payment_fail, with fail_type
        // taken from type.
        bi.onPayment("gems_1", "tx1", "gems", new JSONObject().put("real_amount", "0.99")
                .put("real_currency", "USD").put("title", "Gems").put("product_type", "inapp"), null);
        bi.onPayment("gems_1", "tx2", "gems", null, new JSONObject().put("type", "cancel").put("error_original", "x"));
        // onStop closes the session with session_end and game_info, and onStart opens one with
        // session_start and game_info.
        bi.onStop();
        bi.onStart();
        bi.onNewUser("u1");
        bi.onUserLogout();

        String[] expected = {"core session_start", "core game_info", "custom level_up", "core payment",
                "core session_start", "core session_end", "core new_user", "core payment",
                "custom payment_fail", "core session_end", "core game_info", "core session_start",
                "core game_info", "core new_user", "core session_end", "core game_info"};
        List<JSONObject> events = accepted(expected.length);
        for (int i = 0; i < expected.length; i++) {
            JSONObject event = events.get(i);
            assertEquals(expected[i], event.getString("tag").replace("game_", "") + " " + event.getString("event"));
            // The first 14 events carry u1; the two that logout produces already carry "unknown".
            assertEquals(i < 14 ? "u1" : "unknown", event.getString("user_id"));
        }
        assertEquals(3, events.get(2).getJSONObject("properties").getInt("level"));
        assertEquals("Custom skin", events.get(2).getJSONObject("properties").getString("reward"));
        assertEquals("0.99", events.get(7).getJSONObject("properties").getString("amount"));
        assertEquals("tx1", events.get(7).getJSONObject("properties").getString("transaction_id"));
        assertEquals("cancel", events.get(8).getJSONObject("properties").getString("fail_type"));
        String session = events.get(0).getString("session_id");
        // The session id survives the stop and start pair (events 0 and 12), and the new_user
        // event at 13 has a different one.
        assertEquals(session, events.get(12).getString("session_id"));
        assertNotEquals(session, events.get(13).getString("session_id"));
        // After a short pause, the request count must still equal the event count, so no event was
        // sent twice.
        Thread.sleep(200);
        assertEquals(expected.length, backend.requests("/bi/log").size());
    }

    @Test
    public void offlineEventsAreStoredReloadedAndRetried() throws Exception {
        bi.initialize(config("game", "key1"));
        // With the network flag off, events go to the stored queue instead of being sent.
        SystemUtil.isNetWorkAvailable = false;
        bi.traceEvent("a", new JSONObject());
        bi.traceEvent("b", new JSONObject());
        // A second sender reads the persisted queue. The loop calls loadQueue for up to 2 s until
        // both stored events show up.
        BiSendManager reloaded = new BiSendManager(ActivityProvider.getContext(), null);
        for (int i = 0; i < 100 && (reloaded.storageQueue == null || reloaded.storageQueue.size() < 2); i++) {
            Thread.sleep(20);
            reloaded.loadQueue();
        }
        assertEquals(2, reloaded.storageQueue.size());
        // Stored entries are text, and the head begins with "Custom{".
        assertTrue(reloaded.storageQueue.peek().element.startsWith("Custom{"));

        // The network returns, but the first send is refused (wrong key): the head stays and goes
        // again on the retry.
        bi.initialize(config("game", "wrong"));
        SystemUtil.isNetWorkAvailable = true;
        bi.netWorkConnection(true);
        backend.await("/bi/log", 1, 5000);
        bi.initialize(config("game", "key1"));
        List<JSONObject> events = accepted(2);
        assertEquals("a", events.get(0).getString("event"));
        assertEquals("b", events.get(1).getString("event"));
        assertEquals(3, backend.requests("/bi/log").size());
    }

    @Test
    public void anEventHeldForAMissingKeyGoesOnceTheKeyIsSet() throws Exception {
        // An empty key holds the event instead of sending it.
        bi.initialize(config("game", ""));
        bi.traceEvent("a", new JSONObject());
        // Gives the first event time to be handled under the empty key before the key is set.
        Thread.sleep(300);
        bi.initialize(config("game", "key1"));
        bi.traceEvent("b", new JSONObject());
        // The held event goes before the one emitted after the key was set.
        assertEquals("a", accepted(2).get(0).getString("event"));
    }

    @Test
    public void singleEventsGoUnderTheirOwnTag() throws Exception {
        bi.initialize(config("game", "key1"));
        SystemUtil.isNetWorkAvailable = false;
        HashMap<String, Object> params = new HashMap<>();
        params.put("sender_id", "s1");
        params.put("token", "t1");
        // Emitted while offline, so both wait in the queue with the given sender_id and token.
        bi.installedFromShortLink(params);
        bi.loginFromShortLink(params);
        // The inner report does not wait for the queue.
        bi.sdkInnerEventReport("game_start", BiSingleEventName.self_attribution_event, "{\"level\":1}");
        // This report has already reached the server while the network flag is still off.
        assertEquals(1, backend.await("/bi/log", 1, 5000).size());
        // a channel mask with the BI bit and the self-attribution bit goes to both
        bi.onTraceData("level_up", new JSONObject().put("level", 2), 4 | 64);
        SystemUtil.isNetWorkAvailable = true;
        bi.netWorkConnection(true);
        // The inner report comes first because it was sent at once; the queued events follow in
        // the order they were emitted.
        List<JSONObject> events = accepted(5);
        assertEquals(BiSingleEventName.self_attribution_event.mtag, events.get(0).getString("tag"));
        assertEquals("game_start", events.get(0).getString("event"));
        assertEquals(BiSingleEventName.installed_from_shortlink.mtag, events.get(1).getString("tag"));
        assertEquals("s1", events.get(1).getJSONObject("properties").getString("sender_id"));
        assertEquals(BiSingleEventName.login_from_shortlink.mtag, events.get(2).getString("tag"));
        assertEquals("game_custom level_up", events.get(3).getString("tag") + " " + events.get(3).getString("event"));
        assertEquals(BiSingleEventName.self_attribution_event.mtag + " level_up", events.get(4).getString("tag") + " " + events.get(4).getString("event"));
    }
}
