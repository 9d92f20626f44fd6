/*
 * End-to-end tests of CGSdk's pre-init, install, lifecycle routing and event calls under
 * Robolectric, with a local BackendServer answering config, time, CDN, BI and log requests. setUp
 * clears the SDK's statics, configures the server's game id, key, config and BI keys, installs a
 * CGOptions built from wrapped secrets, and writes manifest meta-data. start runs preInit, waits
 * for configReady and then launches Game, whose onCreate hands to CGSdk. install calls
 * CGSdk.install and returns the listener's next answer. Assertions read what the server received,
 * what the recorder module heard, or the SDK's static flags.
 */
package com.caltanix.sdk;

import static com.caltanix.sdk.utils.ConfigUtilsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;

import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.bi.CGSDKBiSession;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.media.CGCnMediaCoreManager;
import com.caltanix.sdk.rumproxy.CGRumImpl;
import com.caltanix.sdk.rumproxy.RumTraceProxy;
import com.caltanix.sdk.typecollection.BiSingleEventName;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.PermissionUtil;
import com.caltanix.sdk.utils.PhotoUtil;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;
import com.caltanix.sdk.utils.SystemUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import backend.BackendServer;
import gamedata.GameUserData;
import mediachannel.CGMediaCore;

@RunWith(RobolectricTestRunner.class)
public class CGSdkTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The value BackendServer.wrap binds secrets to. The refusal test wraps a secret for a
     * different value and expects ConfigFileParsingfailure.
     */
    private final String pkg = app.getPackageName() + "..";
    private BackendServer server;
    /**
     * Listener and callback results in arrival order: the string "success", a CGError, or a result
     * object.
     */
    private final List<Object> answers = new CopyOnWriteArrayList<>();
    private final CGSdk.OnInstallSdkListener listener = new CGSdk.OnInstallSdkListener() {
        @Override
        public void onSuccess() {
            answers.add("success");
        }

        @Override
        public void onError(CGError error) {
            answers.add(error);
        }
    };
    /** What reaches a module. */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * A module that only records callbacks. It is registered directly with putEnabledModule, and
     * initialize ignores its config.
     */
    private final BaseModule recorder = new BaseModule() {
        @Override
        public void initialize(JSONObject config) {
        }

        @Override
        public void onStart() {
            heard.add("start");
        }

        @Override
        public void onResume() {
            heard.add("resume");
        }

        @Override
        public void onPause() {
            heard.add("pause");
        }

        @Override
        public void onStop() {
            heard.add("stop");
        }

        @Override
        public void onDestroy() {
            heard.add("destroy");
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent intent) {
            heard.add("result " + requestCode);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            heard.add("permissions " + requestCode);
        }

        @Override
        public void onInstallReferrerReceiver(Context context, Intent intent) {
            heard.add("referrer");
        }
    };

    /** The game's launch activity. */
    public static class Game extends Activity {
        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // The launcher_activity meta-data names this class. The lifecycle test expects only
            // this activity's callbacks to reach the modules.
            CGSdk.onCreate(this, savedInstanceState);
        }
    }

    @Before
    public void setUp() throws Exception {
        // Also run before each test, since another test class in the same process may have left
        // these statics set.
        reset();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1");
        server = new BackendServer();
        server.configService.gameId = "g1";
        server.configService.gameKey = "k1";
        // The served config: only the bi module, with an empty inner config.
        server.configService.config = config("{}").toString();
        // The server accepts events for the core and custom tags with key "bk", which matches
        // bi_app_key in config. The self-attribution tag takes its own enum key.
        server.biService.keys.put("game_core", "bk");
        server.biService.keys.put("game_custom", "bk");
        server.biService.keys.put(BiSingleEventName.self_attribution_event.mtag, BiSingleEventName.self_attribution_event.mkey);
        options(new JSONObject());
        meta("launcher_activity", Game.class.getName());
        meta(RuntimeConstantsUtils.META_CDN_URL, server.url("/cdn"));
        meta(RuntimeConstantsUtils.META_TIME_URL, server.url("/ts"));
        meta(RuntimeConstantsUtils.META_CONFIG_ENDPOINT, "https://127.0.0.1/config");
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        reset();
    }

    /** The SDK keeps its state in statics, which outlive a test: each test starts and ends afresh. */
    private static void reset() throws Exception {
        CGSdk.preInitDone.set(true);
        // Each flag, queue and singleton below is static and survives between tests in the same
        // process.
        CGSdk.sdkInstalled = CGSdk.sdkProInstalled = CGSdk.configReady = CGSdk.pendingInstall = false;
        CGSdk.jobQueue.clear();
        CGSdk.extraPermissions = null;
        ActivityProvider.setActivity(null);
        ActivityProvider.isChina = ActivityProvider.isCnMedia = ActivityProvider.isOfflineGames = false;
        ActivityProvider.adIdDisabled = true;
        CGDataControl.getEnabledModules().clear();
        RuntimeConstantsUtils.setConfigEndpoint(null);
        RuntimeConstantsUtils.setConfigEndpointBackup(null);
        set(LocalStorageUtils.class, "spObj", null);
        set(CGBi.class, "sendBiManager", null);
        // With the sender field nulled and these flags cleared, the next initialize starts from no
        // sender and no session.
        CGBi.getInstance().moduleInitialized = false;
        CGBi.setIsSessionStarted(false);
        CGSDKBiSession.clearSessionId();
        // Online by default; the tests that need offline behaviour switch it off themselves.
        SystemUtil.isNetWorkAvailable = true;
        set(CGOptions.class, "instance", null);
    }

    /**
     * Writes a static field by reflection, private ones included; the field must be static,
     * because the target object passed is null.
     */
    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** The served config: the "bi" module sending to the stand-in, with the given "config". */
    private JSONObject config(String config) throws Exception {
        // The shape install reads: the inner "config", a "modules" list, and one object per listed
        // module.
        return new JSONObject().put("config", new JSONObject(config)).put("modules", new JSONArray().put("bi"))
                .put("bi", new JSONObject().put("bi_app_tag", "game").put("bi_app_key", "bk")
                        .put("data_version", "3.0").put("log_agent_url", server.url("/bi/log")));
    }

    /** The game's options file: its secrets wrapped for this package, plus the given entries. */
    private void options(JSONObject extra) throws Exception {
        // Entries in extra are put after the three secrets, so an entry with the same key replaces
        // one of them. The offline test does this to give the sandbox secret a proConfig.
        JSONObject options = new JSONObject()
                .put("secret_android_game", BackendServer.wrap("{\"game_id\":\"g1\",\"game_key\":\"k1\"}", pkg))
                .put("secret_android_sandbox", BackendServer.wrap("{\"proConfig_android_sandbox\":\"\"}", pkg))
                .put("secret_android_production", BackendServer.wrap("{\"proConfig_android_production\":\"\"}", pkg));
        for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
            String key = keys.next();
            options.put(key, extra.get(key));
        }
        // The constructor is not public, so reflection builds the instance, which then becomes the
        // static instance.
        Constructor<CGOptions> constructor = CGOptions.class.getDeclaredConstructor(JSONObject.class);
        constructor.setAccessible(true);
        set(CGOptions.class, "instance", constructor.newInstance(options));
    }

    /** Manifest meta-data, as the game declares it. */
    private void meta(String key, Object value) {
        android.content.pm.ApplicationInfo info = shadowOf(app.getPackageManager())
                .getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        // Package info can have no meta-data Bundle until the first entry is added.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        // Booleans are stored as booleans. Any other value is cast to String, so a non-String
        // value would throw ClassCastException.
        if (value instanceof Boolean) {
            info.metaData.putBoolean(key, (Boolean) value);
        } else {
            info.metaData.putString(key, (String) value);
        }
    }

    /** Pre-init in the Application, then the launch activity created, started and resumed. */
    private ActivityController<Game> start() throws Exception {
        CGSdk.preInit(app);
        // configReady is set in the background, so the activity is launched only once it holds.
        waitFor(() -> CGSdk.configReady);
        return Robolectric.buildActivity(Game.class).setup();
    }

    private Object install() throws Exception {
        // The count is taken first so the returned answer belongs to this call. For example, with
        // two earlier answers it waits for a third and returns index 2.
        int count = answers.size();
        CGSdk.install(new CGSettings(), listener);
        waitFor(() -> answers.size() > count);
        return answers.get(count);
    }

    /** The BI events the stand-in accepted, as "tag event", once there are count of them. */
    private List<String> biEvents(int count) throws Exception {
        waitFor(() -> server.biService.events.size() >= count);
        List<String> events = new ArrayList<>();
        for (BackendServer.Received r : server.biService.events) {
            // The regex keeps the tag query value without a leading "game_" and adds the body's
            // event name. For example, tag=game_core with session_start gives "core
            // session_start".
            events.add(r.query.replaceAll(".*tag=(game_)?([^&]*).*", "$2") + " " + new JSONObject(r.body).getString("event"));
        }
        return events;
    }

    @Test
    public void preInitReadsOptionsAndMetaDataPingsCalibratesAndStartsRum() throws Exception {
        // The production flag in the meta-data must set the environment to "production".
        meta("dd_sdk_environment_production", true);
        // The rum entry's production value is a wrapped JSON naming the server's /log path as its
        // endpoint.
        options(new JSONObject().put("rum", new JSONObject().put("production",
                BackendServer.wrap(new JSONObject().put("endpoint", server.url("/log")).toString(), pkg)).toString()));
        // The test starts offline, then waits for preInit's network check to switch this back on.
        SystemUtil.isNetWorkAvailable = false;
        CGSdk.preInit(app);
        assertEquals("g1", ActivityProvider.getGameId());
        assertEquals("k1", ActivityProvider.getSignKey());
        assertEquals("production", RuntimeConstantsUtils.getEnvironment());
        waitFor(() -> SystemUtil.isNetWorkAvailable);
        // preInit makes exactly one request to the time path.
        assertEquals(1, server.await("/ts", 1, 5000).size());
        // A RUM trace must reach the endpoint read from the rum options.
        RumTraceProxy.getInstance().traceJosnEvent("t", new JSONObject(), CGRumImpl.RumType.RUM_NORMAL);
        waitFor(() -> !server.requests("/log").isEmpty());

        // The receiver runs the network check again.
        CGSdk.configReady = false;
        app.sendBroadcast(new Intent(NetWorkCallBackImp.ACTION_NETWORK_CHANGE));
        waitFor(() -> CGSdk.configReady);
    }

    @Test
    public void installLoadsTheConfigAndStartsItsModules() throws Exception {
        start();
        assertEquals("success", install());
        // The bi module named in the config is registered under "bi" as the CGBi singleton and
        // initialized.
        assertSame(CGBi.getInstance(), CGDataControl.getEnabledModules().get("bi"));
        assertTrue(CGBi.getInstance().moduleInitialized);
        // Install fetches the config once.
        assertEquals(1, server.requests("/config").size());

        // A repeat install after success answers at once: the list is checked with no wait, and
        // the config is not fetched again.
        CGSdk.install(new CGSettings(), listener);
        assertEquals(Arrays.asList("success", "success"), answers);
    }

    /** The install's refusals. */
    @Test
    public void installRefusesChinaWithoutPrivacyAgreementForeignSecretAndConfigWithoutModules() throws Exception {
        start();
        // With the China flag set and no privacy agreement stored, install answers
        // CGNotAgreeingUserPrivacy; the flag is cleared straight after.
        ActivityProvider.isChina = true;
        assertEquals(CGError.CGNotAgreeingUserPrivacy, install());
        ActivityProvider.isChina = false;

        // A game secret wrapped for another package fails to parse.
        options(new JSONObject().put("secret_android_game", BackendServer.wrap("{\"game_id\":\"g1\",\"game_key\":\"k1\"}", "other.game..")));
        assertEquals(CGError.ConfigFileParsingfailure, install());

        options(new JSONObject());
        // A served config with no modules list leaves the SDK not installed.
        server.configService.config = "{\"config\":{}}";
        assertEquals(CGError.SdkNotInstall, install());
        assertFalse(CGSdk.isSdkInstalled());
    }

    @Test
    public void offlineGameInstallsFromItsProConfigAndGoesOnlineWithTheNetwork() throws Exception {
        // An offline game whose sandbox secret carries a full proConfig built from config("{}").
        options(new JSONObject().put("is_offline_games", "true").put("secret_android_sandbox", BackendServer.wrap(
                new JSONObject().put("proConfig_android_sandbox", config("{}").toString()).toString(), pkg)));
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, start-up runs offline. The original network info is kept so it
        // can be restored later.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        assertEquals("success", install());
        // The install is served from the proConfig alone: pro-installed, not fully installed, and
        // no CDN request made.
        assertTrue(CGSdk.isSdkProInstalled());
        assertFalse(CGSdk.isSdkInstalled());
        assertTrue(server.requests("/cdn").isEmpty());

        // Restoring the network and broadcasting the change must lead to the full install and
        // exactly one config fetch.
        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(NetWorkCallBackImp.ACTION_NETWORK_CHANGE));
        waitFor(CGSdk::isSdkInstalled);
        assertEquals(1, server.requests("/config").size());
    }

    @Test
    public void launchActivityLifecycleReachesTheModulesAndOtherActivitiesAreIgnored() throws Exception {
        ActivityController<Game> game = start();
        // Registered after Game was resumed but before install.
        CGDataControl.putEnabledModule("recorder", recorder);
        install();
        CGSdk.startGameServer();
        // A plain Activity's whole lifecycle runs first; none of it may show up in heard.
        Robolectric.buildActivity(Activity.class).setup().pause().stop().destroy();
        game.pause().stop().destroy();
        // start and resume arrive at install, because Game was already resumed before the recorder
        // was registered; pause, stop and destroy come from Game's teardown.
        assertEquals(Arrays.asList("start", "resume", "pause", "stop", "destroy"), heard);
        assertEquals(Arrays.asList("core session_start", "core game_info", "core session_end", "core game_info"), biEvents(4));
        // Destroying the launch activity clears ActivityProvider's current activity.
        assertNull(ActivityProvider.getActivity());
    }

    @Test
    public void userAndDataEventsReachBiAndTheBackend() throws Exception {
        start();
        install();
        CGSdk.logUserLogin("u1");
        CGSdk.startGameServer();
        CGSdk.logNewUser("u1");
        CGSdk.logUserInfoUpdate(new UserInfo("u1", "Ada", "s1", "3", "0"));
        // A channel mask of -1 has every bit set, so the event goes both to the custom tag and to
        // the self-attribution tag.
        CGSdk.traceData("level_up", new JSONObject().put("level", 3), -1);
        CGDataControl.logPayment("gems", "tx1", "gems", new JSONObject().put("real_amount", "0.99")
                .put("real_currency", "USD").put("title", "Gems").put("product_type", "inapp"), null);
        CGDataControl.logCommonEvent("tutorial", new HashMap<>());
        CGSdk.logUserLogout();
        // Login opens with session_start and game_info, and logout closes with session_end and
        // game_info. The user-info update and the common event add nothing to this list.
        assertEquals(Arrays.asList("core session_start", "core game_info", "core new_user", "custom level_up",
                "sdk_self_attribution level_up", "core payment", "core session_end", "core game_info"), biEvents(8));
        // The user id set at login is still reported after logout.
        assertEquals("u1", ActivityProvider.getUserId());

        // The "Module.method" name with its parameter types reaches BI's setInstallSource.
        CGDataControl.callApi("BI.setInstallSource", new Class[]{String.class}, "store");
        assertEquals("store", CGBi.getInstance().getInstallSource());
        // No enabled module is named "shop", so the callback answers ReflectionError before
        // callApi returns.
        CGDataControl.callApi("shop.buy", new Bundle(), new CGCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                answers.add(result);
            }

            @Override
            public void onError(CGError error) {
                answers.add(error);
            }
        });
        assertEquals(CGError.ReflectionError, answers.get(answers.size() - 1));
    }

    /** The calls made before install are queued and run after it. */
    @Test
    public void resultsReachPhotosPermissionsAndModules() throws Exception {
        Game game = start().get();
        CGDataControl.putEnabledModule("recorder", recorder);
        List<Object> photos = new ArrayList<>();
        // The gallery callback records only the error.
        PhotoUtil.getInstance().setOpenGalleryCallBack((error, path) -> photos.add(error));
        List<Object> permissions = new ArrayList<>();
        PermissionUtil.registerRequestPermissionListener(permissions::add);
        CGSdk.onInstallReferrerReceiver(app, new Intent("com.android.vending.INSTALL_REFERRER"));
        // These reach no module yet: heard stays empty until install.
        CGSdk.onActivityResult(game, 996, Activity.RESULT_CANCELED, null);
        assertTrue(heard.isEmpty());

        install();
        // After install the recorder hears the replayed start and resume, then the queued referrer
        // and the 996 result, in that order.
        assertEquals(Arrays.asList("start", "resume", "referrer", "result 996"), heard);
        // The cancelled 996 result also reaches the gallery callback as FailedToOpenGallery.
        assertEquals(Collections.singletonList(CGError.FailedToOpenGallery), photos);
        // A result carrying PermissionUtil's own request code goes to the registered listener as a
        // permission-to-result map, and not to the modules.
        CGSdk.onRequestPermissionsResult(PermissionUtil.REQUEST_CODE, new String[]{"android.permission.CAMERA"}, new int[]{0});
        assertEquals("{android.permission.CAMERA=0}", permissions.get(0).toString());
        // Any other request code reaches the modules, here as the fifth entry heard.
        CGSdk.onRequestPermissionsResult(9, new String[0], new int[0]);
        assertEquals("permissions 9", heard.get(4));
    }

    @Test
    public void productionGameOutsideTheVerifiedVersionsIsWarned() throws Exception {
        meta("dd_sdk_environment_production", true);
        // The verified versions list only 9.9.9, so the production build gets a warning dialog
        // after install.
        server.configService.config = config("{\"verified_sdk_version\":[\"all\"],\"verified_version\":[\"9.9.9\"]}").toString();
        start();
        assertEquals("success", install());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("[caltanix] Game current version"));
    }

    @Test
    public void mediaBuildReadsItsSettingsAndDrivesTheChannelCore() throws Exception {
        // calls is static and outlives a test, so it is cleared first.
        CGMediaCore.calls.clear();
        // The media build reads the channel class path from the meta-data and uses the given
        // package.
        meta("is_cn_media", true);
        meta("cg_media_channel_class_path", "mediachannel");
        options(new JSONObject().put("isChina", "true"));
        LocalStorageUtils.setPrivacyAgreementStatus(app, true);
        CGSdk.preInitWithCNMedia(app, true);
        // The settings holding channel_id 7 are already in the context when preInitWithCNMedia
        // returns.
        assertEquals(7, ((JSONObject) ActivityProvider.getContextValue(CGCnMediaCoreManager.MEDIA_SETTINGS_CONFIG)).getInt("channel_id"));
        waitFor(() -> CGSdk.configReady);
        ActivityController<Game> game = Robolectric.buildActivity(Game.class).setup();
        assertEquals("success", install());

        CGSdk.callMediaExitUI(new CGCallback() {
            @Override
            public void onSuccess(JSONObject result) {
                answers.add("exit");
            }

            @Override
            public void onError(CGError error) {
                answers.add(error);
            }
        });
        assertEquals(7, CGSdk.getCnMediaChannelId());
        GameUserData data = new GameUserData();
        CGSdk.setGameUserData(data);
        CGSdk.logUserInfoUpdate(new UserInfo("u1", "Ada", "s1", "3", "0"));
        // The object given to setGameUserData reaches the media core as is, and the user-info
        // update fills in its user name.
        assertSame(data, CGMediaCore.userData);
        assertEquals("Ada", data.getGameUserName());
        game.pause().stop().destroy();
        // The media core hears resume, the exit UI, then Game's pause, stop and destroy.
        assertEquals(Arrays.asList("onResume", "exitUI", "onPause", "onStop", "onDestroy"), CGMediaCore.calls);
        assertEquals("exit", answers.get(answers.size() - 1));
    }

    @Test
    public void smallCalls() throws Exception {
        // The version info is the string resource's value.
        assertEquals(app.getString(R.string.fp_versionInfo), CGSdk.getVersionInfo(app));
        ArrayList<String> permissions = new ArrayList<>(Collections.singletonList("android.permission.CAMERA"));
        CGSdk.setExtraPermission(app, permissions);
        // The list is kept as the same object.
        assertSame(permissions, CGSdk.extraPermissions);
    }
}
