package com.caltanix.sdk.media;

import android.content.Intent;

import com.caltanix.sdk.CGCallback;

import gamedata.GameUserData;

/**
 * A media channel's SDK core, as CGCnMediaCoreManager drives it once loaded by class name.
 */
public interface MediaChannelCore {
    void initialize(CGCallback callback);

    boolean isInitialized();

    int getChannelId();

    String getChannelName();

    void exitUI(CGCallback callback);

    void updateUserInfo(GameUserData gameUserData);

    /**
     * These hooks mirror the host Activity's callbacks of the same names.
     */
    void onPause();

    void onResume();

    void onStop();

    void onDestroy();

    void onActivityResult(int requestCode, int resultCode, Intent intent);
}
