package com.example.game;

import android.app.Application;

import com.caltanix.sdk.CGSdk;

/**
 * The example game's Application: the SDK is pre-initialized here, as a game does.
 */
public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after super.onCreate, once per process and before any activity is created.
        CGSdk.preInit(this);
        System.out.println("[game] preInit done");
    }
}
