/*
 * The game's only Activity: onCreate hands itself to CGSdk and installs the SDK in the Sandbox
 * environment. The success callback then plays a fixed session of SDK calls in order: login, game
 * server start, new user, user info update, a custom event, a payment and logout. Activity results
 * and permission results are forwarded to the SDK.
 */
package com.example.game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.caltanix.sdk.CGDataControl;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.CGSdk;
import com.caltanix.sdk.CGSettings;
import com.caltanix.sdk.internal.UserInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The example game's one Activity: hands itself to the SDK, installs it, and once installed plays
 * a short session (login, game server start, new user, user info, a custom event, a payment, logout).
 */
public class GameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is registered with the SDK before install is called.
        CGSdk.onCreate(this, savedInstanceState);
        CGSdk.install(new CGSettings(CGSettings.EnviromentType.Sandbox), new CGSdk.OnInstallSdkListener() {
            @Override
            public void onSuccess() {
                System.out.println("[game] install: success");
                // The session is played only after a successful install; on error the listener
                // only prints the error JSON.
                play();
            }

            @Override
            public void onError(CGError error) {
                System.out.println("[game] install: error " + error.toJsonString());
            }
        });
    }

    private void play() {
        CGSdk.logUserLogin("player-1");
        CGSdk.startGameServer();
        CGSdk.logNewUser("player-1");
        CGSdk.logUserInfoUpdate(new UserInfo("player-1", "Ada", "server-1", "3", "0"));
        try {
            // Building the JSONObject payloads can throw JSONException, which the catch below
            // prints; logout still runs after it.
            CGSdk.traceData("level_up", new JSONObject().put("level", 3), -1);
            CGDataControl.logPayment("gems_100", "order-1", "gems", new JSONObject()
                    .put("real_amount", "0.99").put("real_currency", "USD")
                    .put("title", "100 gems").put("product_type", "consumable"), null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Logout comes last, after all events of the session.
        CGSdk.logUserLogout();
        System.out.println("[game] session played");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that the SDK receives results for activities it started.
        CGSdk.onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CGSdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
