/*
 * Loads a media channel core class at runtime and forwards user data, the exit UI and Activity
 * lifecycle calls to it. initialize must run first: it loads a common jar, reads a package name
 * from manifest meta-data and creates that package's CGMediaCore as a MediaChannelCore. It then
 * stores the core's channel id and name as ActivityProvider settings and posts the core's own
 * initialize to the UI thread. All state is static: the loaded core and an optional GameUserData
 * that updateUserInfo fills in place when one was set. The query methods return 0, "" or false
 * when no core is loaded.
 */
package com.caltanix.sdk.media;

import android.content.Intent;
import android.text.TextUtils;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.internal.UserInfo;
import com.caltanix.sdk.utils.CGMainThreadUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.SystemUtil;

import org.json.JSONObject;

import gamedata.GameUserData;

public class CGCnMediaCoreManager {
    /**
     * Simple class name appended to the meta-data package; for example, meta-data "a.b" loads
     * "a.b.CGMediaCore".
     */
    private static String CLASS_NAME = "CGMediaCore";
    public static String MEDIA_SETTINGS_CONFIG = "MEDIA_SETTINGS_CONFIG";
    public static String MEDIA_CHANNEL_NAME = "media_channel_name";
    public static String MEDIA_CHANNEL_ID = "media_channel_id";
    public static String LOG_TAG = "[FUNC_CN_MEDIA_TAG]-CGCnMediaCoreManager";
    private static MediaChannelCore mediaChCore;
    private static String MEDIA_CLASS_PATH_TAG ="cg_media_channel_class_path";
    /**
     * When set, updateUserInfo changes this object and passes it on; when null, each call builds a
     * new GameUserData.
     */
    private static GameUserData mGameUserData;

    /**
     * Precondition: userInfo must not be null, because its toString runs for the log before the
     * core check. Without a loaded core the method only logs.
     */
    public static void updateUserInfo(UserInfo userInfo) {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "call updateUserInfo:"+userInfo.toString());
        if (mediaChCore != null) {
            GameUserData gameUserData = mGameUserData != null ? mGameUserData : new GameUserData();
            gameUserData.setLevel(userInfo.getLevel());
            gameUserData.setGameUserId(userInfo.getGameUserId());
            gameUserData.setGameUserName(userInfo.getGameUserName());
            gameUserData.setVipLevel(userInfo.getVipLevel());
            gameUserData.setGameServerId(userInfo.getGameServerId());
            // Read from local storage with a default of 0, so the create timestamp is "0" when
            // none was ever stored.
            gameUserData.setCreateTs(String.valueOf(LocalStorageUtils.retrieveLong(ActivityProvider.getContext(), "user_create_ts", 0L)));
            CGMainThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The core is read from the static field when the task runs on the UI thread,
                    // not when it is posted.
                    CGCnMediaCoreManager.mediaChCore.updateUserInfo(gameUserData);
                }
            });
        }
    }

    /**
     * When no core is loaded, nothing is posted and cgCallback is never called.
     */
    public static void callMediaExitUI(final CGCallback cgCallback) {
        if (mediaChCore != null) {
            CGMainThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CGCnMediaCoreManager.mediaChCore.exitUI(cgCallback);
                }
            });
        }
    }

    /**
     * Reads the field once into a local, so the null check and the call use the same reference.
     */
    public static int getChannelId() {
        MediaChannelCore mediaChannelCore = mediaChCore;
        if (mediaChannelCore != null) {
            return mediaChannelCore.getChannelId();
        }
        return 0;
    }

    public static String getChannelName() {
        MediaChannelCore mediaChannelCore = mediaChCore;
        return mediaChannelCore != null ? mediaChannelCore.getChannelName() : "";
    }

    public static boolean hasInitializedMedia() {
        MediaChannelCore mediaChannelCore = mediaChCore;
        return mediaChannelCore != null ? mediaChannelCore.isInitialized() : false;
    }

    public static void initialize(final CGCallback cgCallback) {
        LogUtil.terminal(new CGNormalReportLog.Builder(LOG_TAG, CGBaseLogBean.CORE_MODULE).logLevel(CGLog.LogLevel.d).logs("call initialize!").build());
        // A core that already reports initialized gets success with an empty JSON object, and its
        // class is not loaded again.
        if (hasInitializedMedia()) {
            LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "media already initialized!");
            cgCallback.onSuccess(new JSONObject());
            return;
        }
        boolean loadCommonJar = com.caltanix.sdk.utils.ClassLoader.getInstance().loadCommonJar(ActivityProvider.getContext());
        String metaData = SystemUtil.getMetaData(MEDIA_CLASS_PATH_TAG);
        // If the jar fails to load or the meta-data is empty, the method returns without calling
        // cgCallback.
        if (loadCommonJar && !TextUtils.isEmpty(metaData)) {
            // The channel core class lives in the package named by the manifest meta-data
            mediaChCore = com.caltanix.sdk.utils.ClassLoader.getInstance().loadClass(String.format("%s.%s", metaData, CLASS_NAME), MediaChannelCore.class);
            int channelId = mediaChCore.getChannelId();
            // The id and name are stored on the calling thread, before the core's initialize runs
            // on the UI thread.
            ActivityProvider.putSetting(MEDIA_CHANNEL_ID, channelId);
            String channelName = mediaChCore.getChannelName();
            ActivityProvider.putSetting(MEDIA_CHANNEL_NAME, channelName);
            CGMainThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    CGCnMediaCoreManager.mediaChCore.initialize(cgCallback);
                }
            });
        }
    }

    public static void onDestroy() {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "call onDestroy");
        // Lifecycle events are forwarded only when ActivityProvider.isCnMedia is set, and they
        // are called on the current thread rather than posted to the UI thread.
        if (ActivityProvider.isCnMedia) {
            // Relies on initialize having loaded mediaChCore whenever isCnMedia is true.
            mediaChCore.onDestroy();
        }
    }

    public static void onPause() {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "call onPause");
        if (ActivityProvider.isCnMedia) {
            mediaChCore.onPause();
        }
    }

    public static void onResume() {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "call onResume");
        if (ActivityProvider.isCnMedia) {
            mediaChCore.onResume();
        }
    }

    public static void onStop() {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "call onStop");
        if (ActivityProvider.isCnMedia) {
            mediaChCore.onStop();
        }
    }

    /**
     * The request code, result code and intent are passed on unchanged.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogUtil.terminal(LogUtil.LogType.d, null, LOG_TAG, "call onActivityResult");
        if (ActivityProvider.isCnMedia) {
            mediaChCore.onActivityResult(requestCode, resultCode, intent);
        }
    }

    /**
     * Must be called before updateUserInfo for this object to be filled in and passed to the core.
     * Passing null brings back a new object on each update.
     */
    public static void setCnMediaGameUserData(GameUserData gameUserData) {
        mGameUserData = gameUserData;
    }
}
