/*
 * Stand-in for a CN media channel's SDK core, which can't be had here. CGCnMediaCoreManager
 * loads it as <meta-data cg_media_channel_class_path>.CGMediaCore (here "mediachannel").
 * It answers initialize with the channel id and name of the media settings that CGSdk stores
 * (MEDIA_SETTINGS_CONFIG: channel_id, channel_name), answers exitUI, and keeps the user data
 * and the lifecycle calls it gets.
 */
package mediachannel;

import android.content.Intent;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGCallback;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.media.CGCnMediaCoreManager;
import com.caltanix.sdk.media.MediaChannelCore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import gamedata.GameUserData;

public class CGMediaCore implements MediaChannelCore {
    public static GameUserData userData;
    public static final List<String> calls = new ArrayList<>();
    private boolean initialized;

    private JSONObject settings() {
        Object settings = ActivityProvider.getContextValue(CGCnMediaCoreManager.MEDIA_SETTINGS_CONFIG);
        return settings instanceof JSONObject ? (JSONObject) settings : null;
    }

    @Override
    public void initialize(CGCallback callback) {
        if (settings() == null) {
            callback.onError(CGError.ConfigFileNotExistError);
            return;
        }
        try {
            initialized = true;
            callback.onSuccess(new JSONObject().put(CGCnMediaCoreManager.MEDIA_CHANNEL_ID, getChannelId())
                    .put(CGCnMediaCoreManager.MEDIA_CHANNEL_NAME, getChannelName()));
        } catch (JSONException e) {
            callback.onError(CGError.ErrorUnspecific);
        }
    }

    @Override
    public boolean isInitialized() {
        return initialized;
    }

    @Override
    public int getChannelId() {
        return settings() == null ? 0 : settings().optInt("channel_id");
    }

    @Override
    public String getChannelName() {
        return settings() == null ? "" : settings().optString("channel_name");
    }

    @Override
    public void exitUI(CGCallback callback) {
        calls.add("exitUI");
        callback.onSuccess(new JSONObject());
    }

    @Override
    public void updateUserInfo(GameUserData gameUserData) {
        userData = gameUserData;
    }

    @Override
    public void onPause() {
        calls.add("onPause");
    }

    @Override
    public void onResume() {
        calls.add("onResume");
    }

    @Override
    public void onStop() {
        calls.add("onStop");
    }

    @Override
    public void onDestroy() {
        calls.add("onDestroy");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        calls.add("onActivityResult:" + requestCode + ":" + resultCode);
    }
}
