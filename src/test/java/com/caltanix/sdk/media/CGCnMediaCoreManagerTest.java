/*
 * Checks CGCnMediaCoreManager, which loads a channel core from the class path given in the
 * manifest meta-data and passes callbacks, user data and lifecycle calls on to it. CGMediaCore
 * records each lifecycle call it receives in its static calls list and keeps the user data it was
 * given, and the tests read both back. setUp clears the manager's static core by reflection and
 * sets the channel settings (id 7, name store7), so every test starts with no core loaded.
 */
package com.caltanix.sdk.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Bundle;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.utils.LocalStorageUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import gamedata.GameUserData;
import mediachannel.CGMediaCore;

@RunWith(RobolectricTestRunner.class)
public class CGCnMediaCoreManagerTest {
    /**
     * Successes are kept as JSON text and errors as CGError values, in the order they arrive.
     */
    private final List<Object> answers = new ArrayList<>();
    private final CGCallback callback = new CGCallback() {
        @Override
        public void onSuccess(JSONObject result) {
            answers.add(result.toString());
        }

        @Override
        public void onError(CGError error) {
            answers.add(error);
        }
    };

    @Before
    public void setUp() throws Exception {
        // The manager keeps its core in a static field, which would otherwise carry over between
        // tests.
        Field core = CGCnMediaCoreManager.class.getDeclaredField("mediaChCore");
        core.setAccessible(true);
        core.set(null, null);
        CGMediaCore.calls.clear();
        ActivityProvider.isCnMedia = false;
        ActivityProvider.putSetting(CGCnMediaCoreManager.MEDIA_SETTINGS_CONFIG,
                new JSONObject("{\"channel_id\":7,\"channel_name\":\"store7\"}"));
    }

    private void setChannelMetaData(String classPath) {
        Context context = RuntimeEnvironment.getApplication();
        Bundle metaData = new Bundle();
        metaData.putString("cg_media_channel_class_path", classPath);
        shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName())
                .applicationInfo.metaData = metaData;
    }

    private void initializeCore() {
        // Loads the core from the path "mediachannel", then drops the initialize answer so each
        // test sees only its own answers.
        setChannelMetaData("mediachannel");
        CGCnMediaCoreManager.initialize(callback);
        answers.clear();
    }

    @Test
    public void initializeLoadsTheChannelCoreNamedByTheMetaData() {
        // Without a class path, initialize calls neither callback method and no media is set up.
        setChannelMetaData(null);
        CGCnMediaCoreManager.initialize(callback);
        assertTrue(answers.isEmpty());
        assertFalse(CGCnMediaCoreManager.hasInitializedMedia());
        assertEquals("", CGCnMediaCoreManager.getChannelName());

        setChannelMetaData("mediachannel");
        CGCnMediaCoreManager.initialize(callback);
        // The success answer copies channel_id and channel_name from the settings under keys with
        // a media_ prefix.
        assertEquals(Arrays.asList("{\"media_channel_id\":7,\"media_channel_name\":\"store7\"}"), answers);
        assertEquals(7, CGCnMediaCoreManager.getChannelId());
        assertEquals("store7", CGCnMediaCoreManager.getChannelName());
        assertEquals("store7", ActivityProvider.getContextValue(CGCnMediaCoreManager.MEDIA_CHANNEL_NAME));
        assertTrue(CGCnMediaCoreManager.hasInitializedMedia());

        // A second initialize on a loaded core answers with an empty object.
        CGCnMediaCoreManager.initialize(callback);
        assertEquals("{}", answers.get(1));
    }

    @Test
    public void exitAndUserDataReachTheCore() {
        initializeCore();
        CGCnMediaCoreManager.callMediaExitUI(callback);
        assertEquals(Arrays.asList("{}"), answers);

        GameUserData data = new GameUserData();
        CGCnMediaCoreManager.setCnMediaGameUserData(data);
        // The stored creation time becomes the user data's createTs, as a string.
        LocalStorageUtils.save(ActivityProvider.getContext(), "user_create_ts", 1700000000L);
        CGCnMediaCoreManager.updateUserInfo(new UserInfo("role1", "Ann", "s3", "12", "2"));
        assertSame(data, CGMediaCore.userData);
        // UserInfo("role1", "Ann", "s3", "12", "2") maps to game user id role1, name Ann, server
        // s3, level 12 and VIP level 2, written into the same object that was passed in earlier.
        assertEquals(Arrays.asList("12", "role1", "Ann", "2", "s3", "1700000000"), Arrays.asList(data.getLevel(),
                data.getGameUserId(), data.getGameUserName(), data.getVipLevel(), data.getGameServerId(), data.getCreateTs()));
    }

    @Test
    public void lifecycleReachesTheCoreOnlyOnMediaBuilds() {
        initializeCore();
        // With isCnMedia false, lifecycle calls stop at the manager.
        CGCnMediaCoreManager.onPause();
        assertTrue(CGMediaCore.calls.isEmpty());

        ActivityProvider.isCnMedia = true;
        CGCnMediaCoreManager.onPause();
        CGCnMediaCoreManager.onResume();
        CGCnMediaCoreManager.onStop();
        CGCnMediaCoreManager.onActivityResult(3, -1, null);
        CGCnMediaCoreManager.onDestroy();
        // Each call reaches the core once, in order, and onActivityResult records its request and
        // result codes.
        assertEquals(Arrays.asList("onPause", "onResume", "onStop", "onActivityResult:3:-1", "onDestroy"), CGMediaCore.calls);
        ActivityProvider.isCnMedia = false;
    }
}
