/*
 * Runs the game's Activity under Robolectric against a local BackendServer and prints what the SDK
 * sent and received; it checks nothing. WithBackend.onCreate fills the server's config and BI
 * keys, then rewrites the manifest meta-data, and calls super.onCreate last so that the SDK's
 * preInit already reads the server's URLs. play() builds the Activity, which installs the SDK and
 * plays a session, and idles the main looper until the server holds seven BI events or 15 seconds
 * pass. It then tears the Activity down, prints request counts, events and SDK state, and stops
 * the server. The static backend field carries the server from the Application to play().
 */
package com.example.game;

import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.typecollection.BiSingleEventName;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;
import com.caltanix.sdk.utils.SystemUtil;

import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import backend.BackendServer;

/**
 * Starts the example game under Robolectric (mvn -q -Pexample test). Not a test: it asserts
 * nothing. It runs the game against the backend stand-in and prints the SDK's answers and what
 * the stand-in received.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleGame.WithBackend.class)
public class ExampleGame {
    /**
     * Static because Robolectric creates the Application, not this class's instance:
     * WithBackend.onCreate sets it and play() reads it.
     */
    static BackendServer backend;

    /**
     * The game's Application, with the backend stand-in started first and the SDK's endpoint
     * meta-data pointed at it (its port is known only once it runs).
     */
    public static class WithBackend extends GameApplication {
        @Override
        public void onCreate() {
            // The server must exist before the meta-data below can use backend.url(...), and its
            // port is only known once it runs.
            try {
                backend = new BackendServer();
                backend.configService.gameId = "example";
                backend.configService.gameKey = "example-key";
                // DE is one of the keys in the acc mapping set on the next line.
                backend.configService.countryCode = "DE";
                backend.configService.acc = "{\"DE\":\"EUA\",\"default\":\"APA\"}";
                // The served config enables the bi and marketing modules and gives the adjust
                // adapter its tokens; log_agent_url sends BI logs back to this server's /bi/log,
                // where biService records them.
                backend.configService.config = new JSONObject()
                        .put("config", new JSONObject().put("privacy_policy_url", "https://example.com/privacy"))
                        .put("modules", new JSONArray().put("bi").put("marketing"))
                        .put("marketing", new JSONObject().put("adapters", new JSONArray().put("adjust")).put("adjust",
                                new JSONObject().put("app_token", "exampleadjust").put("first_launch_event_token", "first1")))
                        .put("bi", new JSONObject().put("bi_app_tag", "example").put("bi_app_key", "example-bi-key")
                                .put("data_version", "3.0").put("log_agent_url", backend.url("/bi/log")))
                        .toString();
                // Both example tags get the same key that bi_app_key carries in the config above.
                backend.biService.keys.put("example_core", "example-bi-key");
                backend.biService.keys.put("example_custom", "example-bi-key");
                // The self-attribution tag and key come from the SDK's own enum entry, so they
                // always match what the SDK sends.
                backend.biService.keys.put(BiSingleEventName.self_attribution_event.mtag, BiSingleEventName.self_attribution_event.mkey);
            } catch (Exception e) {
                // onCreate cannot throw checked exceptions, so a JSONException or a server start
                // failure aborts the run here.
                throw new IllegalStateException(e);
            }
            // a device has an Android id; Robolectric's has none until one is set
            Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "example-device");
            // Robolectric's package info is mutable; changing its metaData bundle changes what the
            // app reads as manifest meta-data.
            Bundle meta = shadowOf(getPackageManager()).getInternalMutablePackageInfo(getPackageName()).applicationInfo.metaData;
            meta.putString(RuntimeConstantsUtils.META_CDN_URL, backend.url("/cdn"));
            meta.putString(RuntimeConstantsUtils.META_TIME_URL, backend.url("/ts"));
            // Unlike the CDN and time URLs, the config endpoint is a fixed URL that does not
            // include this server's port.
            meta.putString(RuntimeConstantsUtils.META_CONFIG_ENDPOINT, "https://127.0.0.1/config");
            // Last on purpose: GameApplication.onCreate runs preInit, which must see the meta-data
            // and Android id set above.
            super.onCreate();
        }
    }

    /** Runs the main looper until the condition holds or the time is up. */
    private static void run(BooleanSupplier until, long ms) throws InterruptedException {
        // The condition is checked before each pass, so an already-true condition returns at once.
        // Each pass runs the pending main-looper tasks, then sleeps 20 ms so that background work
        // can post results. For example, run(() -> false, 1000) just idles for about one second.
        for (long end = System.currentTimeMillis() + ms; !until.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void play() throws Exception {
        // setup() drives create, start and resume, so GameActivity.onCreate installs the SDK here.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Reaching 15000 ms without seven events is not an error; the prints below just show
        // fewer.
        run(() -> backend.biService.events.size() >= 7, 15000);
        game.pause().stop().destroy();
        // Idles for one more second so that work posted during teardown runs before the prints.
        run(() -> false, 1000);

        System.out.println("[stand-in] config served: " + backend.configService.config);
        for (String path : new String[]{"/ts", "/cdn", "/config", "/bi/log"}) {
            System.out.println("[stand-in] " + path + ": " + backend.requests(path).size() + " request(s)");
        }
        for (BackendServer.Received event : backend.biService.events) {
            // The regex keeps only the tag query value: "a=1&tag=example_core&b=2" becomes
            // "example_core". A query without "tag=" is printed whole.
            System.out.println("[stand-in] BI event " + event.query.replaceAll(".*tag=([^&]*).*", "$1") + ": " + event.body);
        }
        for (AdjustEvent event : Adjust.events) {
            System.out.println("[Adjust stand-in] event " + event.eventToken + ": " + event.callbackParameters);
        }
        System.out.println("[game] installed: " + CGSdk.isSdkInstalled() + ", online: " + SystemUtil.isNetWorkAvailable);
        // Stopped only after the prints, which read its recorded requests.
        backend.stop();
    }
}
