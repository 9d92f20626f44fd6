/*
 * Robolectric tests for short links, run against a local BackendServer. One test builds links and
 * maps failures to error names. Others deliver incoming links to a registered PayloadHandler:
 * links from a VIEW intent, from an app-link extra, or passed in as deferred deeplinks. One test
 * reports an opened link as BI events. Both callbacks append strings to `got`, and await polls the
 * main looper until enough entries have arrived.
 */
package shortlink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGDataControl;
import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.typecollection.BiSingleEventName;
import com.caltanix.sdk.shortlink.CGBuildShortLinkType;
import com.caltanix.sdk.shortlink.config.CGShortLinkBaseConfig;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;
import callback.PayloadHandler;
import callback.ShortLinkCallback;
import config.ShortLinkParams;

@RunWith(RobolectricTestRunner.class)
public class ShortLinkHandlerTest {
    private static final CGBuildShortLinkType FACEBOOK = CGBuildShortLinkType.CGBuildShortLinkTypeFacebook;
    private BackendServer server;
    private final LogTags links = LogTags.getInstance();
    private final List<String> got = new ArrayList<>();
    /**
     * Records "TYPE:payload" on success, or "TYPE:ERRORNAME" when there is an error.
     */
    private final PayloadHandler handler = (error, payload, type) -> got.add(type.name() + ":" + (error == null ? payload : error.name()));
    private final ShortLinkCallback linkCallback = (error, link) -> got.add(error == null ? link : error.name());

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        ActivityProvider.gameId = "g1";
        ActivityProvider.gameKey = "k1";
        // The SDK and the config service get the same id and key, so the config request's "FP
        // gameId:md5" signature matches.
        server.configService.gameId = "g1";
        server.configService.gameKey = "k1";
        // No user logged in and the network up, whatever another test left.
        ActivityProvider.getCurrentUser().setUid(null);
        SystemUtil.isNetWorkAvailable = true;
        // The LogTags singleton outlives a test, so onDestroy is called on it before each test.
        links.onDestroy();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Loops at most 500 times with a 10 ms sleep, so it waits about 5 s at most. It returns `got`
     * even if it is short, so the assertion shows what did arrive.
     */
    private List<String> await(int count) throws InterruptedException {
        for (int i = 0; i < 500 && got.size() < count; i++) {
            // Idling the main looper runs the callbacks posted to it.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return got;
    }

    private String buildLink(CGBuildShortLinkType type, String payload) throws InterruptedException {
        links.requestShortLink(new CGShortLinkBaseConfig(type, server.url("/shortlink/build")).addParam("payload", payload), linkCallback);
        // got.size() - 1 is evaluated after await returns, so the new link is removed. This leaves
        // `got` holding only handler results.
        return await(got.size() + 1).remove(got.size() - 1);
    }

    /** Starts the game's activity with the intent and resumes the SDK as the game does. */
    private void open(Intent intent) {
        ActivityProvider.setActivity(Robolectric.buildActivity(Activity.class, intent).create().get());
        CGDataControl.onResume();
    }

    @Test
    public void buildsAShortLink() throws Exception {
        String link = buildLink(FACEBOOK, "gift42");
        assertTrue(link, link.startsWith("https://shortlink.example/link?cg_type=fbshare&code="));

        // This request has no payload param and is expected to fail with MissingRequiredParams.
        links.requestShortLink(new CGShortLinkBaseConfig(FACEBOOK, server.url("/shortlink/build")), linkCallback);
        // The endpoint answers with status 9, which is expected to surface as IpStateLocked.
        server.add("/locked", (r, s) -> "{\"status\":9}");
        links.requestShortLink(new CGShortLinkBaseConfig(FACEBOOK, server.url("/locked")).addParam("payload", "p"), linkCallback);
        assertEquals(Arrays.asList("MissingRequiredParams", "IpStateLocked"), await(2));
        // Once the server is stopped, the third request cannot connect. Its error becomes the
        // third entry.
        server.stop();
        links.requestShortLink(new CGShortLinkBaseConfig(FACEBOOK, server.url("/shortlink/build")).addParam("payload", "p"), linkCallback);
        assertEquals("FailedToConnectToAccountServer", await(3).get(2));
    }

    @Test
    public void opensAnIncomingLink() throws Exception {
        String link = buildLink(FACEBOOK, "gift42");
        open(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // without a handler nothing is fetched
        links.registerHandler(new ShortLinkParams(FACEBOOK, server.url("/shortlink/payload")), null);
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, server.requests("/shortlink/payload").size());
        // Registering a real handler now delivers the pending link's payload.
        links.registerHandler(new ShortLinkParams(FACEBOOK, server.url("/shortlink/payload")), handler);
        assertEquals(Arrays.asList("CGBuildShortLinkTypeFacebook:gift42"), await(1));

        Bundle appLink = new Bundle();
        appLink.putString("target_url", buildLink(FACEBOOK, "gift43"));
        // The same kind of link arrives as the target_url of an al_applink_data bundle instead of
        // as intent data. It is delivered on resume to the handler already registered.
        open(new Intent().putExtra("al_applink_data", appLink));
        assertEquals("CGBuildShortLinkTypeFacebook:gift43", await(2).get(1));

        // The payload travels in the query ("hi%20there" is decoded to "hi there"). The params
        // passed next have a null server url.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shortlink.example/link?cg_type=firebase&sender_id=u9&code=abc&payload=hi%20there")));
        links.registerHandler(new ShortLinkParams(CGBuildShortLinkType.CGBuildShortLinkTypeFirebase, null), handler);
        // Checked without await, so the payload is delivered during registerHandler itself.
        assertEquals("CGBuildShortLinkTypeFirebase:hi there", got.get(2));
        assertEquals("u9", LocalStorageUtils.retrieve(ActivityProvider.getContext(), "CONTEXT_UTILS_SENDER_ID", null));

        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shortlink.example/link?cg_type=fbshare&code=Ab1")));
        // Checked at once: opening this link adds nothing synchronously.
        assertEquals(3, got.size());
    }

    @Test
    public void reportsTheLinkToBi() throws Exception {
        for (BiSingleEventName name : new BiSingleEventName[]{BiSingleEventName.installed_from_shortlink, BiSingleEventName.login_from_shortlink}) {
            // BiService rejects any tag it holds no key for, so both event tags get their signing
            // keys.
            server.biService.keys.put(name.mtag, name.mkey);
        }
        // CGBi is one per process: a send manager another test left behind goes first.
        java.lang.reflect.Field sendManager = CGBi.class.getDeclaredField("sendBiManager");
        sendManager.setAccessible(true);
        // Clears the static sendBiManager through reflection, so initialize below builds one aimed
        // at this server.
        sendManager.set(null, null);
        CGBi.getInstance().initialize(new JSONObject().put("bi_app_tag", "game").put("bi_app_key", "key1")
                .put("data_version", "3.0").put("log_agent_url", server.url("/bi/log")));
        // A logged-in uid is set before the link is opened. It is reset at the end.
        ActivityProvider.getCurrentUser().setUid("u7");
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://shortlink.example/link?cg_type=firebase&sender_id=u9&code=abc")));
        for (int i = 0; i < 500 && server.biService.events.size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        List<String> tags = new ArrayList<>();
        for (BackendServer.Received event : server.biService.events) {
            // Takes the tag from the query with a regex and sender_id from the body's properties
            // object. Events are compared as "tag:sender".
            tags.add(event.query.replaceAll(".*tag=([^&]*).*", "$1") + ":" + new JSONObject(event.body).getJSONObject("properties").getString("sender_id"));
        }
        assertEquals(Arrays.asList("sdk_installed_from_shortlink:u9", "sdk_login_from_shortlink:u9"), tags);
        ActivityProvider.getCurrentUser().setUid(null);
    }

    @Test
    public void deliversADeferredAdjustLink() throws Exception {
        open(new Intent());
        links.registerHandler(new ShortLinkParams(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust, server.url("/shortlink/payload")), handler);
        // This deferred link carries its payload in the query.
        links.parseDelayDeeplink(Uri.parse("https://app.example/?cg_type=adjust&payload=p%201"));
        String link = buildLink(CGBuildShortLinkType.CGBuildShortLinkTypeAdjust, "gift44");
        // This deferred link is one built by the server, carrying gift44.
        links.parseDelayDeeplink(Uri.parse(link));
        assertEquals(Arrays.asList("CGBuildShortLinkTypeAdjust:p 1", "CGBuildShortLinkTypeAdjust:gift44"), await(2));
    }
}
