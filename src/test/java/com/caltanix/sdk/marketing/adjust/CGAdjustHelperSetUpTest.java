package com.caltanix.sdk.marketing.adjust;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.adjust.sdk.Adjust;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGOptions;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.utils.LocalStorageUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CGAdjustHelperSetUpTest {
    private static final String CONFIG = "{\"app_token\":\"tok2\",\"first_launch_event_token\":\"first\"}";
    private final CGAdjustHelper helper = CGAdjustHelper.getInstance();

    /** The game's bundled options, which CGOptions reads once from the game's assets. */
    private static void setOptions(JSONObject options) throws Exception {
        Constructor<CGOptions> make = CGOptions.class.getDeclaredConstructor(JSONObject.class);
        make.setAccessible(true);
        Field instance = CGOptions.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, options == null ? null : make.newInstance(options));
    }

    @Test
    public void preInitSetsUpAdjustFromTheOptionsOrTheCachedConfig() throws Exception {
        ActivityProvider.setActivity(Robolectric.buildActivity(Activity.class).create().get());
        Context context = ActivityProvider.getContext();
        Bundle metaData = new Bundle();
        metaData.putString("channel", "store9");
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).applicationInfo.metaData = metaData;
        JSONObject adjust = new JSONObject(CONFIG)
                .put("signature", new JSONObject("{\"secretId\":3,\"info1\":1,\"info2\":2,\"info3\":3,\"info4\":4}"));
        setOptions(new JSONObject().put("adjust", BackendServer.wrap(adjust.toString(), context.getPackageName() + "..")));
        helper.helperInitialized = false;
        CGSdk.initMarketingSdks(context);
        assertTrue(helper.helperInitialized);
        assertEquals(Arrays.asList("tok2", "sandbox", "store9", "[3, 1, 2, 3, 4]"), Arrays.asList(Adjust.config.appToken,
                Adjust.config.environment, Adjust.config.defaultTracker, Arrays.toString(Adjust.config.appSecret)));
        assertNotNull(Adjust.config.onAttributionChangedListener);
        assertNotNull(Adjust.config.onDeeplinkResponseListener);

        LocalStorageUtils.save(context, "config_set", "{\"marketing\":{\"adapters\":[\"adjust\"],\"adjust\":{\"first_launch_event_token\":\"f\"}}}");
        helper.helperInitialized = false;
        CGSdk.initMarketingSdks(context);
        assertFalse(helper.helperInitialized);
        setOptions(null);
    }
}
