/*
 * Exercises CGAdjustHelper through the SDK's entry points (CGSdk.preInit, CGDataControl and
 * Adjust's callbacks) and reads back what reached the Adjust classes, whose static events,
 * adRevenues, config and flags record each call. Every test starts from setUp. It gives
 * ActivityProvider an activity, empties the recorded events and revenues, initializes the helper
 * from CONFIG and registers the marketing module with the adjust adapter. The helper is a
 * singleton, so tests that change static state set it back before they end.
 */
package com.caltanix.sdk.marketing.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.caltanix.sdk.utils.ConfigUtilsTest.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustEvent;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.BaseModule;
import com.caltanix.sdk.CGDataControl;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGOptions;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.shortlink.CGBuildShortLinkType;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;
import com.caltanix.sdk.utils.SystemUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import backend.BackendServer;
import config.ShortLinkParams;
import shortlink.LogTags;

@RunWith(RobolectricTestRunner.class)
public class CGAdjustHelperTest {
    /**
     * "first" and "newu" are the tokens of the first-launch and new-user events; resending stays
     * off unless a test turns it on.
     */
    private static final String CONFIG = "{\"app_token\":\"tok\",\"first_launch_event_token\":\"first\","
            + "\"new_user_event_token\":\"newu\",\"deeplink\":true,\"enable_resend_event\":false}";
    private final CGAdjustHelper helper = CGAdjustHelper.getInstance();
    private final List<String> got = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        ActivityProvider.setActivity(Robolectric.buildActivity(Activity.class).create().get());
        Adjust.events.clear();
        Adjust.adRevenues.clear();
        helper.initialize(new JSONObject(CONFIG));
        // The marketing module is initialized with the adjust adapter and put among the enabled
        // modules, which is how the CGDataControl calls in these tests reach the helper.
        BaseModule marketing = CGDataControl.getModuleByName("marketing");
        marketing.initialize(new JSONObject("{\"adapters\":[\"adjust\"]}"));
        CGDataControl.putEnabledModule("marketing", marketing);
    }

    /** The game's bundled options, which CGOptions reads once from the game's assets. */
    private static void setOptions(JSONObject options) throws Exception {
        // Reflection builds a CGOptions from the given JSON through its non-public constructor and
        // stores it in the static instance field; passing null clears that field.
        Constructor<CGOptions> make = CGOptions.class.getDeclaredConstructor(JSONObject.class);
        make.setAccessible(true);
        Field instance = CGOptions.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, options == null ? null : make.newInstance(options));
    }

    /** The game's Application calls CGSdk.preInit, here on a device without network. */
    @Test
    public void preInitSetsUpAdjustFromTheOptionsOrTheCachedConfig() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // No active network, so preInit runs offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Bundle metaData = new Bundle();
        metaData.putString("channel", "store9");
        // Port 1 on loopback refuses connections, so a request to the time url fails.
        metaData.putString(RuntimeConstantsUtils.META_TIME_URL, "http://127.0.0.1:1/ts");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;
        JSONObject adjust = new JSONObject(CONFIG).put("app_token", "tok2")
                .put("signature", new JSONObject("{\"secretId\":3,\"info1\":1,\"info2\":2,\"info3\":3,\"info4\":4}"));
        // The adjust options are packed by BackendServer.wrap with a key made from the package
        // name, and the helper has to unpack them to reach app_token tok2.
        setOptions(new JSONObject().put("adjust", BackendServer.wrap(adjust.toString(), app.getPackageName() + "..")));
        helper.helperInitialized = false;
        CGSdk.preInitDone.set(true);
        CGSdk.preInit(app);
        assertTrue(helper.helperInitialized);
        // appToken comes from the options and defaultTracker from the channel meta-data, while
        // appSecret lists secretId followed by info1 to info4: 3, 1, 2, 3, 4.
        assertEquals(Arrays.asList("tok2", "sandbox", "store9", "[3, 1, 2, 3, 4]"), Arrays.asList(Adjust.config.appToken,
                Adjust.config.environment, Adjust.config.defaultTracker, Arrays.toString(Adjust.config.appSecret)));
        assertNotNull(Adjust.config.onAttributionChangedListener);
        assertNotNull(Adjust.config.onDeeplinkResponseListener);

        // With a cached config_set that holds marketing settings, the second preInit leaves the
        // helper uninitialized.
        LocalStorageUtils.save(app, "config_set", "{\"marketing\":{\"adapters\":[\"adjust\"],\"adjust\":{\"first_launch_event_token\":\"f\"}}}");
        helper.helperInitialized = false;
        CGSdk.preInitDone.set(true);
        CGSdk.preInit(app);
        assertFalse(helper.helperInitialized);
        // Removes the cached config and the options, marks the network available and sets
        // preInitDone again, so the other tests start from the same state.
        LocalStorageUtils.wipe(app, "config_set");
        setOptions(null);
        SystemUtil.isNetWorkAvailable = true;
        CGSdk.preInitDone.set(true);
    }

    /**
     * Writes an event as its token followed by its callback parameter map, so whole lists of
     * events can be compared as strings.
     */
    private static String describe(AdjustEvent event) {
        return event.eventToken + event.callbackParameters;
    }

    @Test
    public void sendsTheGamesEvents() throws Exception {
        CGDataControl.logUserLogin("u1");
        // Running the main looper lets work posted by the login finish before the next calls.
        shadowOf(Looper.getMainLooper()).idle();
        CGDataControl.logNewUser("u1");
        // The first role update sends the first-launch event with role1; the second changes only
        // the level to 13 and sends nothing.
        CGDataControl.logUserInfoUpdate(new UserInfo("role1", "Ann", "s3", "12", "2"));
        CGDataControl.logUserInfoUpdate(new UserInfo("role1", "Ann", "s3", "13", "2"));
        CGDataControl.traceData("pay", new JSONObject("{\"amount\":\"5\"}"), 0x11);
        // The event traced with 0x01 never shows up, while 0x11 sends "pay" with its amount added
        // after the shared parameters.
        CGDataControl.traceData("skipped", null, 0x01);
        // distinct_id is read back from the first event, so the expected strings do not depend on
        // how that id is made.
        String distinct = Adjust.events.get(0).callbackParameters.get("distinct_id");
        String base = "fpid=u1, user_id=u1, role_id=%s, distinct_id=" + distinct + ", faid=";
        // newu carries an empty role_id because it is sent before any role is known.
        assertEquals(Arrays.asList("newu{" + String.format(base, "") + "}", "first{" + String.format(base, "role1") + "}",
                "pay{" + String.format(base, "role1") + ", amount=5}"), describeAll());
        // once the first-launch event is stored, an update still gives later events its role
        CGDataControl.logUserInfoUpdate(new UserInfo("role2", "Ann", "s3", "13", "2"));
        CGDataControl.traceData("pay", null, 0x11);
        assertEquals("role2", Adjust.events.get(3).callbackParameters.get("role_id"));

        // Reinitializing with enable_resend_event turns resending on, and the next role update
        // adds exactly one event, the fifth.
        helper.initialize(new JSONObject(CONFIG).put("enable_resend_event", true));
        CGDataControl.logUserInfoUpdate(new UserInfo("role1", "Ann", "s3", "14", "2"));
        assertEquals(5, Adjust.events.size());

        // The first revenue, 2,500,000.0, is reported as 2.5, which is a division by 1,000,000,
        // with USD as the currency and the third argument as the network.
        helper.reportAdRevenueToAdjust("applovin", 2500000.0, "ironsource");
        helper.reportAdMaxRevenueToAdjust(0.3, "net", "unit", "place");
        assertEquals(Arrays.asList(2.5, "USD", "ironsource"), Arrays.asList(Adjust.adRevenues.get(0).revenue,
                Adjust.adRevenues.get(0).currency, Adjust.adRevenues.get(0).adRevenueNetwork));
        // The second report also uses USD.
        assertEquals("USD", Adjust.adRevenues.get(1).currency);
    }

    private List<String> describeAll() {
        List<String> all = new ArrayList<>();
        for (AdjustEvent event : Adjust.events) {
            all.add(describe(event));
        }
        return all;
    }

    @Test
    public void storesTheAttributionAndTellsTheListener() {
        // The listener records platform, link and uid as one colon-joined string.
        CGAdjustHelper.registerMarketingListener((platform, link, uid) -> got.add(platform + ":" + link + ":" + uid));
        AdjustAttribution attribution = new AdjustAttribution();
        attribution.trackerName = "store_vo_1";
        attribution.campaign = "camp_vo_1";
        attribution.clickLabel = "label";
        attribution.adid = "ad1";
        helper.onUserLogin("u2");
        // The attribution's clickLabel, not its campaign, reaches the listener as the link,
        // together with the uid from the earlier login.
        Adjust.attributionChanged(attribution);
        assertEquals(Arrays.asList("adjust:label:u2"), got);
        // getCampaign returns the trackerName.
        assertEquals("store_vo_1", helper.getCampaign());
        assertTrue(helper.isHighQualityUserFromAds());
        assertEquals("ad1", helper.getAdjustId());
        // The attribution is kept as JSON text that includes its clickLabel.
        assertTrue(helper.getAdjustAttribution().contains("\"clickLabel\":\"label\""));
    }

    @Test
    public void handsAdjustDeepLinksToThePayloadHandler() {
        // A handler registered for the Adjust short-link type receives payloads from Adjust deep
        // links.
        LogTags.getInstance().registerHandler(new ShortLinkParams(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust, null),
                (error, payload, type) -> got.add(payload));
        helper.setGardeTorDelegate(new CGAdjustHelper.GardeTorDelegate() {
            public void OnBuildShortLinkCallback(String shortLink, CGError cgError) {
            }

            public void OnRequestPayloadCallback(String payload, CGError cgError) {
                got.add("delegate:" + payload);
            }

            public void OnShareToMessengerCallback(CGError cgError) {
            }
        });
        // The link's payload parameter, hello, reaches the registered handler first.
        assertTrue(Adjust.deeplinkReceived(Uri.parse("https://app.example/?cg_type=adjust&payload=hello")));
        // requestPayload then gives the same payload to the delegate.
        helper.requestPayload();
        assertEquals(Arrays.asList("hello", "delegate:hello"), got);
    }

    @Test
    public void pauseResumeAndNetworkReachAdjust() {
        CGDataControl.onResume();
        assertTrue(Adjust.resumed);
        CGDataControl.onPause();
        assertFalse(Adjust.resumed);

        // onNetWorkConnect(false) turns on Adjust's offline mode only for offline games; the flag
        // is reset at the end.
        ActivityProvider.isOfflineGames = false;
        CGDataControl.onNetWorkConnect(false);
        assertFalse(Adjust.offlineMode);
        ActivityProvider.isOfflineGames = true;
        CGDataControl.onNetWorkConnect(false);
        assertTrue(Adjust.offlineMode);
        ActivityProvider.isOfflineGames = false;
    }

    /** The user's Adjust link goes to the Messenger app, whose result reaches the delegate; without the app, the error does. */
    @Test
    public void sharesTheUsersLinkToMessenger() throws Exception {
        BackendServer server = new BackendServer();
        // The same game id and key go to both ActivityProvider and the server, so the server's
        // checks match what the client sends.
        ActivityProvider.gameId = server.configService.gameId = "g1";
        ActivityProvider.gameKey = server.configService.gameKey = "k1";
        ActivityProvider.getCurrentUser().setUid("u3");
        helper.initialize(new JSONObject(CONFIG).put("shortlink_url", server.url("/shortlink/build")));
        helper.setGardeTorDelegate(new CGAdjustHelper.GardeTorDelegate() {
            public void OnBuildShortLinkCallback(String shortLink, CGError cgError) {
            }

            public void OnRequestPayloadCallback(String payload, CGError cgError) {
            }

            public void OnShareToMessengerCallback(CGError cgError) {
                got.add("share:" + (cgError == null ? null : cgError.name()));
            }
        });
        ShadowActivity activity = shadowOf(ActivityProvider.getActivity());
        try {
            // No installed app accepts the share yet, so the delegate gets ErrorUnspecific and no
            // activity is started.
            helper.shareToMessenger(null);
            // The share finishes asynchronously, so waitFor runs the main looper until the
            // delegate has been called.
            waitFor(() -> !got.isEmpty());
            assertEquals(Arrays.asList("share:ErrorUnspecific"), got);
            assertEquals(null, activity.getNextStartedActivity());

            ComponentName messenger = new ComponentName("com.facebook.orca", "com.facebook.orca.ShareActivity");
            // Registers the target package's share activity with an ACTION_SEND text/plain filter
            // in the default category, so the next share finds somewhere to go.
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(messenger);
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND, "text/plain");
            send.addCategory(Intent.CATEGORY_DEFAULT);
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(messenger, send);
            helper.shareToMessenger(null);
            waitFor(() -> activity.peekNextStartedActivityForResult() != null);
            ShadowActivity.IntentForResult started = activity.getNextStartedActivityForResult();
            String link = started.intent.getStringExtra(Intent.EXTRA_TEXT);
            // The shared text is the server's short link, carrying cg_type=adjust, an eight-letter
            // lowercase code and sender_id set to the current uid, u3.
            assertTrue(link, link.matches("https://shortlink\\.example/link\\?cg_type=adjust&code=[a-z]{8}&sender_id=u3"));
            assertEquals("com.facebook.orca", started.intent.getPackage());
            // Returning the request code with RESULT_OK makes the delegate report a null error.
            helper.onActivityResult(started.requestCode, Activity.RESULT_OK, null);
            assertEquals(Arrays.asList("share:ErrorUnspecific", "share:null"), got);
        } finally {
            server.stop();
        }
    }
}
