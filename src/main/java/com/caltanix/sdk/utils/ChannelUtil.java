/*
 * Reads the channel meta-data through the package manager, falling back to a default the caller
 * gives, which is null for the one-argument form.
 */
package com.caltanix.sdk.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * The distribution channel: the "channel" meta-data of the game's manifest.
 */
public class ChannelUtil {

    public static String getChannel(Context context) {
        return getChannel(context, null);
    }

    public static String getChannel(Context context, String defaultChannel) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Meta-data values may be strings or numbers, so String.valueOf turns an integer 42
            // into "42".
            if (info.metaData != null && info.metaData.get("channel") != null) {
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (Exception e) {
            // A failed lookup is only printed and then also yields the default.
            e.printStackTrace();
        }
        return defaultChannel;
    }
}
