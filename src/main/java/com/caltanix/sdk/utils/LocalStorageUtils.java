/*
 * Wraps one private SharedPreferences file with static typed readers and writers, caching the
 * handle in spObj after the first call that passes a non-null Context. Readers fall back to their
 * default (or null) when the Context is null or the stored value has another type. Writers
 * silently do nothing on a null Context. On top of this sit a first-launch flag and timestamp, a
 * persisted GUID, per-key subscription strings, and Serializable objects stored as Base64 text.
 * Writes use apply(), so they reach disk asynchronously while later reads in the same process
 * already see them.
 */
package com.caltanix.sdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class LocalStorageUtils {

    public static final String BUG_PLATFORM = "save_bug_collection_platform";
    public static final String CG_RESOURCE_MD5 = "resource_md5";
    public static final String CHECK_WAY = "check_way";
    public static final String DOMAIN_KEY_PAYMENT_SERVER_URL = "domain_key_payment_server_url";
    public static final String FIRST_DOMAIN_KEY_PAYMENT_SERVER_URL = "first_domain_key_payment_server_url";
    public static final String IDCARD_VERIFY_PI = "idcard_verify_PI";
    public static final String IDCARD_VERIFY_STATUS = "idcard_verify_status";
    public static final String ID_CARD = "id_card";
    public static final String IS_ONLINE_MONITOR_BY_INTERNAL = "online_monitor_by_internal";
    public static final String IS_VERIFY_ID_CARD = "is_verify_id_card";
    public static final String KEY_ACCOUNT_EMAIL = "account_email";
    public static final String KEY_ADJUST_ATTRIBUTION = "adjust_attribution";
    public static final String KEY_ADJUST_ATTRIBUTION_ALL = "adjust_attribution_all";
    public static final String KEY_CG_FAID = "cg_faid";
    public static final String KEY_CG_SEID = "cg_seid";
    private static final String KEY_FIRST_LAUNCH = "first_launch";
    private static final String KEY_FIRST_LAUNCH_TS = "first_launch_ts";
    private static final String KEY_GUID = "guid";
    public static final String KEY_INSTALL_SOURCE = "install_source";
    public static final String KEY_INSTALL_SOURCE_NETWORK = "install_source_network";
    public static final String KEY_LAST_REPORT_ANR_TS = "last_report_anr_ts";
    public static final String KEY_LOTTIE_SPLASH_URL = "lottie_splash_url";
    public static final String KEY_PAYMENT_SERVER_URL = "payment_server_url";
    public static final String KEY_SURPLUS_INTERVAL_TIME = "surplus_interval_time";
    public static final String KEY_UID_CREATE_TS = "created_ts";
    public static final String KEY_USER_PROTOCOL_AGREE = "user_protocol_agree";
    public static final String KEY_VERSION_CODE = "version_code";
    public static final String KEY_VERSION_NAME = "version_name";
    public static final String LOCAL_CONFLICT_PGSID_WITH_FPID = "conflict_pgs_id";
    /**
     * Format pattern with one %s slot; a caller fills in an id to form a key ending in "_pgs_id".
     */
    public static final String LOCAL_PGSID_WITH_FPID = "%s_pgs_id";
    public static final String SMS_USER_SESSION = "sms_user_session";
    public static final String VERIFY_ID_CARD_STATUS = "verify_idcard_status";
    private static final String CG_PREF_NAME = "com.cg.sdk";
    /**
     * Install time supplied from outside; -1 means unset. saveFirstLaunchIfNeed uses it only when
     * it is positive and earlier than the current time.
     */
    public static long installTsFromGame = -1L;
    /**
     * Cached preferences handle; it stays null until some call passes a non-null Context, and is
     * then reused by every later call.
     */
    private static SharedPreferences spObj;

    /**
     * Returns the millisecond timestamp stored by saveFirstLaunchIfNeed, or 0 when none has been
     * stored yet or the Context is null.
     */
    public static long getFirstLaunchTs(Context context) {
        if (context == null) {
            return 0;
        }
        return retrieveLong(context, KEY_FIRST_LAUNCH_TS, 0L);
    }

    /**
     * Reads the flag that setPrivacyAgreementStatus writes under the same literal key; false until
     * it has been set.
     */
    public static boolean getPrivacyAgreementStatus(Context context) {
        return retrieveBoolean(context, "userAgreementResult", false);
    }

    private static SharedPreferences getSPObject(Context context) {
        if (context == null) {
            // With no Context the cached handle is returned as is, which is null if no earlier
            // call supplied a Context.
            return spObj;
        }

        if (spObj != null) {
            return spObj;
        }

        spObj = context.getSharedPreferences(CG_PREF_NAME, Context.MODE_PRIVATE);
        return spObj;
    }

    /**
     * Reads the value stored by saveSubscriptionToLocal, using the given id itself as the
     * preference key; null when absent, when the Context is null, or when that key holds a
     * non-string value.
     */
    public static String getSubscriptionLocalSave(Context context, String fpid) {
        String subID = null;
        if (context == null) {
            return null;
        }
        SharedPreferences sp = getSPObject(context);
        try {
            subID = sp.getString(fpid, null);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return subID;
    }
    /**
     * True until saveFirstLaunchIfNeed has run once; a null Context also counts as a first launch.
     */
    public static boolean isFirstLaunch(Context context) {
        if (context == null) {
            return true;
        }
        return retrieveBoolean(context, KEY_FIRST_LAUNCH, true);
    }

    /**
     * Reverses writeObject: reads the Base64 string under key, decodes it and deserializes one
     * object. Any failure, such as a missing key, bad Base64 or a class that cannot be read, is
     * printed and yields null.
     */
    public static Object readObject(Context context, String key) {
        if (context == null) {
            return null;
        }
        Object object = null;
        try {
            String objString = retrieve(context, key, null);
            if (objString != null) {
                byte[] base64Bytes = Base64.decode(objString.getBytes(), Base64.DEFAULT);
                ByteArrayInputStream bais = new ByteArrayInputStream(base64Bytes);
                ObjectInputStream ois = new ObjectInputStream(bais);
                object = ois.readObject();
                ois.close();
                bais.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    public static String retrieve(Context context, String key, String defaultValue) {
        if (context == null) {
            // Unlike the other readers, a null Context returns null here, not defaultValue.
            return null;
        }
        SharedPreferences sp = getSPObject(context);
        try {
            return sp.getString(key, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static boolean retrieveBoolean(Context context, String key, boolean defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = getSPObject(context);
        try {
            return sp.getBoolean(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }

        return defaultValue;
    }

    public static float retrieveFloat(Context context, String key, float defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = getSPObject(context);
        try {
            return sp.getFloat(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static int retrieveInt(Context context, String key, int defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = getSPObject(context);
        try {
            return sp.getInt(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    public static long retrieveLong(Context context, String key, long defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        SharedPreferences sp = getSPObject(context);
        try {
            return sp.getLong(key, defaultValue);
        } catch (ClassCastException e) {
            e.printStackTrace();
        }
        return defaultValue;
    }

    /**
     * Returns the stored GUID if one exists; otherwise creates one, saves it and returns it, so
     * the first value sticks for all later calls whatever guidSign they pass. A null Context
     * returns guidSign unchanged and stores nothing.
     */
    public static String retrieveOrCreateGuid(Context context, String guidSign) {
        if (context == null) {
            return guidSign;
        }
        String guid = retrieve(context, KEY_GUID, null);
        if (guid == null) {
            if (guidSign == null) {
                guid = DeviceUtils.createUuid();
            } else { // guidSign不为null时，一个sign生成一个唯一的guid
                guid = DeviceUtils.md5(guidSign);
            }
            save(context, KEY_GUID, guid);
        }

        return guid;
    }

    /**
     * Picks the typed putter from the runtime class of object; null or any other type, such as
     * Double, writes nothing, though apply() still runs. Returns without writing when the Context
     * is null or no preferences handle is available.
     */
    public static void save(Context context, String key, Object object) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = getSPObject(context);
        if (sp == null) {
            return;
        }

        SharedPreferences.Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        }

        editor.apply();
    }

    /**
     * Acts only while the first-launch flag is still true: it stores the first-launch time, then
     * clears the flag so later calls do nothing.
     */
    public static void saveFirstLaunchIfNeed(Context context) {
        if (context == null) {
            return;
        }
        if (isFirstLaunch(context)) {
            long ts = System.currentTimeMillis();
            // Prefers the externally supplied install time when it is set and in the past.
            // Example: with now 1000 and installTsFromGame 800, it stores 800; with
            // installTsFromGame -1 or 1200, it stores 1000.
            if (installTsFromGame > 0 && installTsFromGame < ts) {
                ts = installTsFromGame;
            }
            save(context, KEY_FIRST_LAUNCH_TS, ts);
            save(context, KEY_FIRST_LAUNCH, false);
        }
    }

    /**
     * Stores pgsId as a string with fpId itself as the key, in the same file as the named keys
     * above; getSubscriptionLocalSave reads it back.
     */
    public static void saveSubscriptionToLocal(Context context, String fpId, String pgsId) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = getSPObject(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(fpId, pgsId);
        editor.apply();
    }
    public static void setPrivacyAgreementStatus(Context context, boolean isAgree) {
        save(context, "userAgreementResult", isAgree);
    }

    /**
     * Removes one key of any type; an absent key leaves the file unchanged.
     */
    public static void wipe(Context context, String key) {
        if (context == null) {
            return;
        }
        SharedPreferences sp = getSPObject(context);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * Serializes object with Java serialization and stores the Base64 text (DEFAULT flags, so it
     * contains line breaks) under key through save. If object is not Serializable, writeObject
     * throws, the error is printed and nothing is stored.
     */
    public static void writeObject(Context context, String key, Object object) {
        if (context == null) {
            return;
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            ObjectOutputStream oos = new ObjectOutputStream(baos);
            oos.writeObject(object);
            byte[] byteArray = baos.toByteArray();
            byte[] base64Bytes = Base64.encode(byteArray, Base64.DEFAULT);
            String objString = new String(base64Bytes);
            save(context, key, objString);
            oos.close();
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
