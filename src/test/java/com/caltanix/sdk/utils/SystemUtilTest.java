/*
 * Checks SystemUtil's device and app queries and its UI helpers under Robolectric. Network state
 * comes from a faked ConnectivityManager, and the tests also cover listener teardown, a TCP ping,
 * package and meta-data lookups, battery, display and live time. Language mapping, dialog
 * builders, notch insets, brightness and navigation intents are covered too. setUp puts a fresh
 * activity into ActivityProvider before each test, because several SystemUtil methods take no
 * context and depend on it.
 */
package com.caltanix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltanix.sdk.ActivityProvider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Locale;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SystemUtilTest {
    private Activity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityProvider.setActivity(activity);
    }

    /**
     * Makes the given type the active, connected network and marks the other of wifi and mobile as
     * disconnected. Code that asks about either type directly then sees a consistent picture.
     */
    private void setNetwork(int type, int subtype) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, subtype, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(type, info);
        int other = type == ConnectivityManager.TYPE_WIFI ? ConnectivityManager.TYPE_MOBILE : ConnectivityManager.TYPE_WIFI;
        shadowOf(cm).setNetworkInfo(other, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, other, 0, true, NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void networkStateAndTypeFollowTheActiveNetwork() {
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        // Wifi maps to NETWORN_WIFI, the type name WIFI, and connected.
        assertEquals(SystemUtil.NETWORN_WIFI, SystemUtil.getNetworkState(activity));
        assertEquals("WIFI", SystemUtil.getNetworkType(activity));
        assertTrue(SystemUtil.isNetworkConnected(activity));

        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        // Without READ_PHONE_STATE the service state is not read, and LTE stays 4G.
        assertEquals(SystemUtil.NETWORN_4G, SystemUtil.getNetworkState(activity));
        // The telephony network type is set as well before getNetworkType is expected to name LTE.
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        assertEquals("LTE", SystemUtil.getNetworkType(activity));

        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the state is NETWORN_NONE, the type NONE, and the device counts
        // as not connected.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(SystemUtil.NETWORN_NONE, SystemUtil.getNetworkState(activity));
        assertEquals("NONE", SystemUtil.getNetworkType(activity));
        assertFalse(SystemUtil.isNetworkConnected(activity));
    }

    @Test
    public void signalListeningStopsAfterTheNetworkChanged() {
        setNetwork(ConnectivityManager.TYPE_WIFI, 0);
        // Listening starts while on wifi, and the network moves to mobile before cancelling. The
        // wifi listener field must still end up null.
        SystemUtil.listenSignalStrength(activity);
        setNetwork(ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE);
        SystemUtil.cancelListenSignal(activity);
        assertNull(ReflectionHelpers.getStaticField(SystemUtil.class, "myWifiStateListener"));
    }

    @Test
    public void pingAnswersWhetherSomethingListensOn443() throws Exception {
        BlockingQueue<Boolean> answers = new ArrayBlockingQueue<>(2);
        // ping answers true while a socket listens on port 443 of the host and false once it is
        // closed. Answers arrive through the callback, so the test polls the queue for up to five
        // seconds.
        try (ServerSocket server = new ServerSocket(443, 1, InetAddress.getByName("127.0.0.1"))) {
            SystemUtil.ping(answers::add, "127.0.0.1");
            assertEquals(Boolean.TRUE, answers.poll(5, TimeUnit.SECONDS));
        }
        SystemUtil.ping(answers::add, "127.0.0.1");
        assertEquals(Boolean.FALSE, answers.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void deviceInfo() throws Exception {
        // Edits Robolectric's stored package info so getAppVersion sees versionName 2.3.4; an
        // unknown package gives null.
        PackageInfo info = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        info.versionName = "2.3.4";
        assertEquals("2.3.4", SystemUtil.getAppVersion(activity.getPackageName()));
        assertNull(SystemUtil.getAppVersion("com.example.absent"));
        // With no activity in ActivityProvider, both version lookups return null. The activity is
        // restored right after.
        ActivityProvider.setActivity(null);
        assertNull(SystemUtil.getAppVersion(activity.getPackageName()));
        assertNull(SystemUtil.getWebViewVersion());
        ActivityProvider.setActivity(activity);

        // getLaunchActivityName: the launcher activity, unless meta-data names another one.
        ActivityInfo launcher = new ActivityInfo();
        launcher.packageName = activity.getPackageName();
        launcher.name = "com.example.game.MainActivity";
        ResolveInfo resolve = new ResolveInfo();
        resolve.activityInfo = launcher;
        Intent main = new Intent(Intent.ACTION_MAIN).setPackage(activity.getPackageName()).addCategory(Intent.CATEGORY_LAUNCHER);
        // Registers a launcher activity for this package's MAIN and LAUNCHER intent, which
        // getLaunchActivityName returns until the meta-data names another. getMetaData reads the
        // same application meta-data.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(main, resolve);
        assertEquals("com.example.game.MainActivity", SystemUtil.getLaunchActivityName(activity));
        info.applicationInfo.metaData = new Bundle();
        info.applicationInfo.metaData.putString("launcher_activity", "com.example.game.UnityActivity");
        assertEquals("com.example.game.UnityActivity", SystemUtil.getLaunchActivityName(activity));
        assertEquals("com.example.game.UnityActivity", SystemUtil.getMetaData("launcher_activity"));
        assertNull(SystemUtil.getMetaData("absent"));

        // The battery level comes from BatteryManager's capacity property.
        shadowOf((BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 57);
        assertEquals(57, SystemUtil.getBatteryStatus());
        // getDisplay returns the width, then the height, in pixels from the display metrics.
        int[] display = SystemUtil.getDisplay();
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, display[0]);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, display[1]);

        // Robolectric's clock moves only when advanced. Sleeping moves it 30,000 ms, and the
        // expected value is the saved time plus that: 1,700,000,000,000 + 30,000 =
        // 1,700,000,030,000.
        SystemUtil.saveApkOpenTime(1_700_000_000_000L);
        SystemClock.sleep(30_000);
        assertEquals(1_700_000_030_000L, SystemUtil.getAppLiveTime());
    }

    @Test
    public void languages() {
        // Indonesian maps to the code in.
        assertEquals("in", SystemUtil.getLanguageCode(SystemUtil.CGLanguage.Indonesian));
        // The cases below change the JVM-wide default locale, so the saved one is restored in
        // finally.
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.JAPAN);
            assertEquals("ja", SystemUtil.getLanguageCode());
            assertEquals("Japanese", SystemUtil.getLanguageTag());
            // Chinese for Hong Kong maps to zh_TW and Traditional Chinese, and simplified Chinese
            // to zh_CN. A language outside the supported set, such as Finnish, falls back to en
            // and English.
            Locale.setDefault(new Locale("zh", "HK"));
            assertEquals("zh_TW", SystemUtil.getLanguageCode());
            assertEquals("Traditional Chinese", SystemUtil.getLanguageTag());
            Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
            assertEquals("zh_CN", SystemUtil.getLanguageCode());
            assertEquals("Simplified Chinese", SystemUtil.getLanguageTag());
            Locale.setDefault(new Locale("fi"));
            assertEquals("en", SystemUtil.getLanguageCode());
            assertEquals("English", SystemUtil.getLanguageTag());
        } finally {
            Locale.setDefault(saved);
        }
    }

    private View contentOf(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    /**
     * Resolves the view name to an id through ResourceUtils and looks it up in the dialog's decor
     * view.
     */
    private View find(Dialog dialog, String name) {
        return contentOf(dialog).findViewById(ResourceUtils.getId(activity, name));
    }

    @Test
    public void buildDialogShowsItsTextsAndRunsItsButtons() {
        boolean[] ran = new boolean[2];
        // The message is HTML, so the tags are stripped from the shown text. quick_login runs only
        // the first action, and cancel runs the second.
        Dialog dialog = SystemUtil.buildDialog(activity, "Notice", "<b>Update</b> ready", "OK", () -> ran[0] = true, "Later", () -> ran[1] = true, 14);
        dialog.show();
        assertEquals("Notice", ((TextView) find(dialog, "title_tx")).getText().toString());
        assertEquals("Update ready", ((TextView) find(dialog, "warning_tx")).getText().toString());
        // protocol_ly stays hidden for an ordinary title.
        assertEquals(View.GONE, find(dialog, "protocol_ly").getVisibility());
        find(dialog, "quick_login").performClick();
        assertTrue(ran[0] && !ran[1]);
        find(dialog, "cancel").performClick();
        assertTrue(ran[1]);
    }

    @Test
    public void protocolDialogLinksOpenTheWebViewDialog() {
        ActivityProvider.privacyPolicyUrl = "https://example.com/privacy";
        ActivityProvider.termsOfServiceUrl = "https://example.com/terms";
        // Built with the protocol title string, the dialog shows its protocol links, unlike the
        // ordinary dialog above.
        String title = ResourceUtils.getString(activity, "fp__core_protocol_title");
        Dialog dialog = SystemUtil.buildDialog(activity, title, "Please read", "Agree", () -> { }, "Refuse", () -> { }, 14);
        dialog.show();
        assertEquals(View.VISIBLE, find(dialog, "protocol_ly").getVisibility());

        // After the main looper runs, the privacy link has opened an AlertDialog. Its WebView
        // loads privacyPolicyUrl with JavaScript enabled; refresh reloads it once, and return_game
        // dismisses the dialog.
        find(dialog, "privacy_pro").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog web = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(web.isShowing());
        WebView webView = (WebView) find(web, "web_view");
        assertEquals("https://example.com/privacy", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        find(web, "refresh").performClick();
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        find(web, "return_game").performClick();
        assertFalse(web.isShowing());

        // The terms link loads termsOfServiceUrl the same way.
        find(dialog, "user_server_pro").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WebView terms = (WebView) find(ShadowDialog.getLatestDialog(), "web_view");
        assertEquals("https://example.com/terms", shadowOf(terms).getLastLoadedUrl());
    }

    @Test
    public void notchParamsGiveTheCutoutDistances() throws Exception {
        // Without a cutout the top distance is 0.
        JSONObject none = SystemUtil.getNotchParams(activity);
        assertEquals(0, none.getInt("height_unsafe_top_distance"));

        // Insets.of takes left, top, right and bottom, so 10, 80, 20 and 30 come back as the left,
        // top, right and bottom distances.
        DisplayCutout cutout = new DisplayCutout(Insets.of(10, 80, 20, 30), null, null, null, null);
        WindowInsets insets = new WindowInsets.Builder().setDisplayCutout(cutout).build();
        // Puts the insets into the view root's private last-insets field, from which
        // getNotchParams reads the cutout.
        ReflectionHelpers.setField(activity.getWindow().getDecorView().getViewRootImpl(), "mLastWindowInsets", insets);
        JSONObject params = SystemUtil.getNotchParams(activity);
        assertEquals(10, params.getInt("width_unsafe_left_distance"));
        assertEquals(20, params.getInt("width_unsafe_right_distance"));
        assertEquals(80, params.getInt("height_unsafe_top_distance"));
        assertEquals(30, params.getInt("height_unsafe_bottom_distance"));
    }

    @Test
    public void screenBrightnessSetsTheWindowAndOnlyAValidSystemValue() throws Exception {
        // Two calls are made, 0.5 and then -1. Once the looper runs, the window holds the last
        // value, -1, while the system setting is 127, which matches 0.5 of 255 (127.5) truncated.
        // The -1 is not written to the setting.
        SystemUtil.setScreenBritness(0.5f);
        SystemUtil.setScreenBritness(-1f);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(-1f, activity.getWindow().getAttributes().screenBrightness, 0);
        assertEquals(127, Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void navigation() {
        // gotoWeb starts an ACTION_VIEW intent for the URL from the activity.
        SystemUtil.gotoWeb(activity, "https://example.com/news");
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("https://example.com/news", web.getDataString());

        String store = "https://play.google.com/store/apps/details?id=" + activity.getPackageName();
        // The store intent starts only once something resolves it. It is then started from the
        // application with FLAG_ACTIVITY_NEW_TASK, which Android requires when a non-activity
        // context starts an activity.
        SystemUtil.gotoGooglePlay();
        assertNull("nothing handles it yet", shadowOf(activity.getApplication()).getNextStartedActivity());
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(store)), browser);
        SystemUtil.gotoGooglePlay();
        Intent play = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(store, play.getDataString());
        assertTrue((play.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Only the immersive-sticky and hide-navigation bits are compared, since other flags may
        // be set too. The translucent navigation window flag must be set as well.
        SystemUtil.hideBottomUIMenu(activity);
        int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
        assertEquals(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION, flags & (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0);
    }
}
