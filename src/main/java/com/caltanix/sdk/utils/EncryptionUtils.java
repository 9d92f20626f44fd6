package com.caltanix.sdk.utils;

import android.util.Base64;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.proguardkeep.Proguard;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class EncryptionUtils implements Proguard {

    /** The decoded bytes, one char per byte (ISO-8859-1), for DeviceUtils.cnMediaDecryptAES. */
    public static String base64Decode(String text) {
        // trim() drops surrounding whitespace and newlines first. Text that is not valid Base64
        // throws IllegalArgumentException.
        return new String(Base64.decode(text.trim(), Base64.DEFAULT), StandardCharsets.ISO_8859_1);
    }

    /** MD5 of tag, timestamp and key joined. */
    public static String makeSignature(String tag, String ts, String key) {
        // Plain concatenation in this order, e.g. tag "t", ts "100", key "k" hashes "t100k".
        return DeviceUtils.md5(tag + ts + key);
    }

    /**
     * "FP gameId:md5" of the params as key=value sorted by key and joined with '&', then the sign
     * key.
     */
    public static String makeSignatureV3(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        // TreeMap sorts keys, so the map's own order does not matter. For example, {b=2, a=1}
        // gives "a=1&b=2&" followed by the sign key. A null key throws, and a null value prints as
        // "null".
        for (Map.Entry<String, ?> entry : new TreeMap<>(params).entrySet()) {
            sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        sb.append(ActivityProvider.getSignKey());
        return String.format("FP %s:%s", ActivityProvider.getGameId(), DeviceUtils.md5(sb.toString()));
    }
}
