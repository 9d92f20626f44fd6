package com.caltanix.sdk.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.caltanix.sdk.proguardkeep.Proguard;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DeviceUtils implements Proguard {
    private static String gameVersionName;

    /** Lowercase hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // The 0xff mask keeps negative bytes in 00-ff, and %02x keeps leading zeros. For
                // example, byte 0x0a gives "0a", so the result is always 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so this is not expected to happen.
            throw new IllegalStateException(e);
        }
    }

    public static String createUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Unwraps options/config that a game and its server hand over: the text is Base64 of
     * AES/ECB/PKCS5Padding ciphertext, the AES-128 key is the MD5 digest (16 bytes) of the UTF-8
     * key string, the plaintext is UTF-8. A wrong key or text throws.
     */
    public static String decryptAES(String cipherText, String key) throws Exception {
        // Base64.DEFAULT accepts line breaks in the text.
        return decrypt(android.util.Base64.decode(cipherText, android.util.Base64.DEFAULT), key);
    }

    /**
     * The same cipher as decryptAES, for ciphertext bytes already Base64-decoded by
     * EncryptionUtils.base64Decode (each char one byte).
     */
    public static String cnMediaDecryptAES(String cipherBytes, String key) throws Exception {
        // ISO-8859-1 turns each char 0-255 back into the same byte, exactly undoing base64Decode.
        // UTF-8 would change every byte of 0x80 and up.
        return decrypt(cipherBytes.getBytes(StandardCharsets.ISO_8859_1), key);
    }

    private static String decrypt(byte[] cipherBytes, String key) throws Exception {
        // MD5 always gives 16 bytes, so a key string of any length becomes a valid AES-128 key.
        byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
        // The padding check in doFinal throws BadPaddingException for a wrong key or damaged text.
        return new String(cipher.doFinal(cipherBytes), StandardCharsets.UTF_8);
    }

    public static String getAndroidId(Context context) {
        // Null when the setting is absent; getDistinctId passes it on unchanged.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The game's versionName, read once and kept until resetGameVersionInfo. */
    public static String getGameVersionName(Context context) {
        // A null context returns whatever is cached, possibly null. A failed read leaves the cache
        // null, so the next call tries again.
        if (gameVersionName == null && context != null) {
            resetGameVersionInfo(context);
        }
        return gameVersionName;
    }

    public static void resetGameVersionInfo(Context context) {
        try {
            // Re-reads on every call; on failure the old value stays.
            gameVersionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** A stable id for this install: the guid made from the Android id. */
    public static String getDistinctId(Context context) {
        // A null context passes a null Android id instead of calling getAndroidId, which needs a
        // context.
        return LocalStorageUtils.retrieveOrCreateGuid(context, context == null ? null : getAndroidId(context));
    }

    public static String getOsName() {
        return "android";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The language as SystemUtil's supported codes name it: "zh_CN" for Chinese in CN or SG, "zh_TW" for other Chinese. */
    public static String getLanguage(Locale locale) {
        String language = locale.getLanguage();
        if (!"zh".equals(language)) {
            return language;
        }
        String country = locale.getCountry();
        // For example, zh-HK gives "zh_TW", zh-SG gives "zh_CN", and en-US gives "en".
        return "CN".equals(country) || "SG".equals(country) ? "zh_CN" : "zh_TW";
    }

    public static String makeSignature(String tag, String ts, String key) {
        // Tag "t", ts "100" and key "k" give the MD5 of "t100k".
        return EncryptionUtils.makeSignature(tag, ts, key);
    }
}
