/*
 * Runs ConfigUtils.loadConfig against a local BackendServer and checks what reaches its listener:
 * the fetched config, a cached copy, or a CGError. setUp points the CDN meta-data at a refusing
 * url followed by the server's /cdn, sets the time url, wipes the cached config and gives the
 * device an Android id; tearDown stops the server. Results collect in a list, and load waits on
 * the main looper until one more result arrives. Other test classes also use waitFor.
 */
package com.caltanix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGError;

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
public class ConfigUtilsTest {
    /**
     * Port 1 on loopback refuses connections.
     */
    private static final String DEAD_URL = "http://127.0.0.1:1/cdn";
    private BackendServer server;
    private Activity activity;
    private final List<Object> results = new CopyOnWriteArrayList<>();
    private final ConfigUtils.OnLoadConfigListener listener = new ConfigUtils.OnLoadConfigListener() {
        @Override
        public void onSuccess(JSONObject configSet) {
            results.add(configSet);
        }

        @Override
        public void onError(CGError error) {
            results.add(error);
        }
    };

    /** Sets manifest meta-data, where a game points the SDK's servers. */
    static void meta(Activity activity, String key, String value) {
        ApplicationInfo info = shadowOf(activity.getPackageManager())
                .getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo;
        // Creates the meta-data bundle on first use, since the package info may not have one.
        if (info.metaData == null) {
            info.metaData = new Bundle();
        }
        info.metaData.putString(key, value);
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        // Each pass idles the main looper, so callbacks posted to it run; the loop ends once the
        // condition holds or after 10 seconds.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Fails the test if the condition still does not hold at the deadline.
        assertTrue(condition.getAsBoolean());
    }

    private Object load() throws InterruptedException {
        // The size before the call marks the index where the new result will land.
        int count = results.size();
        ConfigUtils.loadConfig(listener);
        waitFor(() -> results.size() > count);
        return results.get(count);
    }

    @Before
    public void setUp() throws Exception {
        server = new BackendServer();
        server.configService.gameId = "g1";
        server.configService.gameKey = "k1";
        server.configService.config = "{\"config\":{\"level\":1}}";
        server.configService.countryCode = "US";
        // Maps country codes to acc values, with a default entry.
        server.configService.acc = "{\"US\":\"USA\",\"default\":\"APA\"}";
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityProvider.setAppInfo(activity, "g1", "k1");
        // a fresh install: no cached config (the preferences object outlives a test)
        LocalStorageUtils.wipe(activity, "config_set");
        LocalStorageUtils.wipe(activity, "config_meta_id");
        // a device has one; Robolectric's is unset
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device1");
        // the first CDN url refuses the connection: the next one is tried
        meta(activity, RuntimeConstantsUtils.META_CDN_URL, DEAD_URL + "," + server.url("/cdn"));
        meta(activity, RuntimeConstantsUtils.META_TIME_URL, server.url("/ts"));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loadsConfigThroughCdnDomainCheckAndPostThenFromCache() throws Exception {
        assertEquals("{\"config\":{\"level\":1}}", load().toString());
        // The refusing url never reaches the server, which logs exactly one /cdn request.
        assertEquals(1, server.requests("/cdn").size());
        assertEquals("US", ActivityProvider.countryCode);
        // getAcc looks up the country code US in the acc map and returns USA.
        assertEquals("USA", ConfigUtils.getAcc());

        server.configService.config = "{\"config\":{\"level\":2}}";
        ConfigUtils.loadConfig(listener);
        // The cached config reaches the listener before loadConfig returns; the server's level 2
        // arrives later as the third result.
        assertEquals("{\"config\":{\"level\":1}}", results.get(1).toString());
        waitFor(() -> results.size() > 2);
        assertEquals("{\"config\":{\"level\":2}}", results.get(2).toString());
    }

    @Test
    public void wrongSignatureAndNoCdnAreErrors() throws Exception {
        // A wrong game key makes the server reject the request.
        ActivityProvider.gameKey = "wrong";
        assertEquals(CGError.InvalidConfigRequestData, load());

        meta(activity, RuntimeConstantsUtils.META_CDN_URL, DEAD_URL);
        // With only the refusing url left, loading ends in FailedToConnectToCdn.
        assertEquals(CGError.FailedToConnectToCdn, load());
    }

    @Test
    public void offlineGamesUseTheCacheOrTheirProConfig() throws Exception {
        // These loads with a pro config answer before returning, so their results are read without
        // waiting.
        ConfigUtils.loadConfig("", listener);
        assertEquals(CGError.ProConfigEmptyError, results.get(0));
        ConfigUtils.loadConfig("{\"environment\":\"production\"}", listener);
        assertEquals(CGError.ProConfigWrongEnviroment, results.get(1));
        ConfigUtils.loadConfig("{\"level\":3}", listener);
        // A valid pro config with no cache present comes back with sdk_inited false.
        assertFalse(((JSONObject) results.get(2)).getBoolean("sdk_inited"));

        load();
        // Once an online load has cached level 1, the cached config is returned instead of the pro
        // config and is marked sdk_inited.
        ConfigUtils.loadConfig("{\"level\":3}", listener);
        JSONObject cached = (JSONObject) results.get(4);
        assertEquals(1, cached.getJSONObject("config").getInt("level"));
        assertTrue(cached.getBoolean("sdk_inited"));
    }

    @Test
    public void calibrateFollowsTheServerTime() throws Exception {
        long day = 24 * 3600 * 1000L;
        // One day, 86,400,000 ms, is added to the server's time.
        server.configService.timeOffset = day;
        ConfigUtils.handleCalibrate();
        // getAppLiveTime should follow the server clock, landing within a minute of now plus one
        // day.
        waitFor(() -> Math.abs(SystemUtil.getAppLiveTime() - System.currentTimeMillis() - day) < 60000);
    }
}
