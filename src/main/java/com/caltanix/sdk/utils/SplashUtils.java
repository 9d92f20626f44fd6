package com.caltanix.sdk.utils;

import android.app.Activity;

import com.caltanix.sdk.ActivityProvider;

/**
 * Shows the splash that ConfigUtils has the optional Lottie helper cache; without that helper in
 * the game, tryFlash does nothing.
 */
public class SplashUtils {

    public static void tryFlash() {
        Object lottie = ReflectionUtils.invokeStaticMethod("com.caltanix.lottie.LottieHelp", "getInstance", null);
        if (lottie != null) {
            ReflectionUtils.invokeInstanceMethod(lottie, "showLottieSplash", new Class[]{Activity.class}, ActivityProvider.getActivity());
        }
    }
}
