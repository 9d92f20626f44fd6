/*
 * Stand-in for the Adjust attribution SDK, which no registry here serves: only the members
 * CGAdjustHelper uses. It keeps what it is given (the config, each tracked event, ad revenue,
 * push token, offline mode, third-party sharing, opened urls) and, when told of an attribution
 * (attributionChanged) or a deferred deep link (deeplinkReceived), calls back the listeners of
 * the config it was created with.
 */
package com.adjust.sdk;

import android.content.Context;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class Adjust {
    public static AdjustConfig config;
    public static final List<AdjustEvent> events = new ArrayList<>();
    public static final List<AdjustAdRevenue> adRevenues = new ArrayList<>();
    public static final List<AdjustThirdPartySharing> thirdPartySharings = new ArrayList<>();
    public static final List<Uri> openedUrls = new ArrayList<>();
    public static String pushToken;
    public static boolean offlineMode;
    public static boolean resumed;
    private static AdjustAttribution attribution;

    public static String getSdkVersion() {
        // A fixed text here. The real Adjust.getSdkVersion returns the SDK's version string.
        return "stand-in";
    }

    /**
     * This only keeps the config. The real Adjust.onCreate starts the SDK with it and begins
     * tracking.
     */
    public static void onCreate(AdjustConfig adjustConfig) {
        config = adjustConfig;
    }

    public static void onResume() {
        resumed = true;
    }

    public static void onPause() {
        resumed = false;
    }

    public static void trackEvent(AdjustEvent event) {
        events.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        adRevenues.add(adRevenue);
    }

    public static void trackAdRevenue(String source, JSONObject payload) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue(source);
        adRevenue.payload = payload;
        adRevenues.add(adRevenue);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing sharing) {
        thirdPartySharings.add(sharing);
    }

    public static void setPushToken(String token, Context context) {
        pushToken = token;
    }

    public static void setOfflineMode(boolean enabled) {
        offlineMode = enabled;
    }

    public static void appWillOpenUrl(Uri url, Context context) {
        openedUrls.add(url);
    }

    public static String getAdid() {
        return attribution == null ? null : attribution.adid;
    }

    public static AdjustAttribution getAttribution() {
        return attribution;
    }

    /** The attribution server's answer: kept, and handed to the config's attribution listener. */
    public static void attributionChanged(AdjustAttribution newAttribution) {
        attribution = newAttribution;
        if (config != null && config.onAttributionChangedListener != null) {
            config.onAttributionChangedListener.onAttributionChanged(newAttribution);
        }
    }

    /** A deferred deep link: handed to the config's deep-link listener. */
    public static boolean deeplinkReceived(Uri deeplink) {
        return config != null && config.onDeeplinkResponseListener != null
                && config.onDeeplinkResponseListener.launchReceivedDeeplink(deeplink);
    }
}
