/*
 * Requests Android runtime permissions for an Activity and hands the results to one registered
 * listener. requestPermission narrows the requested list to permissions declared in the app
 * manifest but not yet granted, then calls Activity.requestPermissions by reflection with
 * REQUEST_CODE. Results arrive only when something calls onRequestPermissionsResult with the grant
 * map, which forwards it to the listener set by registerRequestPermissionListener. Prompts are
 * capped at three per process by the static requestCount.
 */
package com.caltanix.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import com.caltanix.sdk.proguardkeep.Proguard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class PermissionUtil {

    public static int REQUEST_CODE = 2001;
    public static int REQUEST_JS_CODE = 2002;
    private static int REQUEST_PERMISSION_COUNT = 3;
    private static String TAG = "PermissionUtil";
    private static OnRequestPermissionListener permissionListener;
    /**
     * Remaining prompts; each reflective request decrements it, and nothing here resets it, so
     * after three prompts further requests do nothing.
     */
    private static int requestCount = REQUEST_PERMISSION_COUNT;

    /**
     * Checks with the current process's pid and uid; returns false and logs an error when activity
     * is null or permission is empty.
     */
    public static  boolean checkPermission(Activity activity, String permission) {
        boolean check = false;
        if (activity != null && !TextUtils.isEmpty(permission)) {
            if (activity.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
                check = true;
            }
        } else {
            check = false;
            Log.e(TAG, "checkpermission error : activity is null");
        }
        return check;
    }


    /**
     * Returns the entries of resultPermissions that are not yet granted, in their original order.
     * It finds this app's PackageInfo by scanning all installed packages with their permissions.
     * Any entry not declared in the manifest throws RuntimeException. The context is cast to
     * Activity, so it must be one. The result is empty when the package is not found or declares
     * no permissions.
     */
    public static List<String> findRequestPermission(Context context, List<String> resultPermissions) {
        List<String> rePermissions = new ArrayList<>();
        List<String> permissions = new ArrayList<>();

        List<PackageInfo> packageInfoList = context.getPackageManager().getInstalledPackages(PackageManager.GET_PERMISSIONS);
        PackageInfo packageInfo = null;
        for (PackageInfo info : packageInfoList) {
            if (info.packageName.equals(context.getApplicationInfo().packageName)) {
                packageInfo = info;
                break;
            }
        }
        if (null != packageInfo) {
            String[] requestPermissions = packageInfo.requestedPermissions;
            Log.e(TAG, packageInfo.packageName);
            if (requestPermissions != null && requestPermissions.length > 0) {
                Collections.addAll(permissions, requestPermissions);
                for (String tempPermission : resultPermissions) {
                    Log.e(TAG, "permission:" + tempPermission);
                    if (!permissions.contains(tempPermission)) {
                        // When reached from requestPermission, this exception is caught there and
                        // only logged, so no prompt is shown for that call.
                        throw new RuntimeException(tempPermission + " permission not register in AndroidManifest");
                    }
                    if (!checkPermission((Activity) context, tempPermission)) {
                        rePermissions.add(tempPermission);
                    }
                }
            }
        } else {
            Log.e(TAG, "packageinfo ==null");
        }
        return rePermissions;
    }

    public static void onRequestPermissionsResult(HashMap<String, Integer> grantResult) {
        if (permissionListener != null) {
            permissionListener.onRequestPermissionResult(grantResult);
        }
    }

    /**
     * Holds a single listener; a later call replaces the earlier one, and null stops forwarding.
     */
    public static void registerRequestPermissionListener(OnRequestPermissionListener listener) {
        permissionListener = listener;
    }

    /**
     * Logs and returns without prompting when context is null or not an Activity, when the device
     * or the app's target SDK is below 23, or when nothing is missing.
     */
    public static void requestPermission(Context context, List<String> permissions) {

        if (context == null) {
            Log.e(TAG, "[requestPermission] context was null");
            return;
        }
        if (!(context instanceof Activity)) {
            Log.e(TAG, "[requestPermission] context must instanceof Activity");
            return;
        }
        Log.e(TAG, "[requestPermission]");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.M) {
            try {
                // Activity类
                Class<?> clz = Class.forName("android.app.Activity");
                // 反射得到方法
                if (clz != null) {
                    List<String> permissionList = new ArrayList<>();
                    if (permissions != null && permissions.size() > 0) {
                        permissionList.addAll(permissions);
                    }
                    // A null or empty permissions list becomes an empty list here, so no prompt is
                    // shown.
                    List<String> lackPermissions = findRequestPermission(context, permissionList);
                    if (lackPermissions == null || lackPermissions.isEmpty()) {
                        return;
                    }
                    Log.e(TAG, "lackPermissions:" + lackPermissions);

                    // Example: the fourth call that finds missing permissions skips the prompt
                    // because requestCount has already reached 0.
                    if (requestCount > 0) {
                        requestCount--;
                        clz.getDeclaredMethod("requestPermissions",
                                new Class[]{String[].class, int.class})
                                .invoke(context, lackPermissions
                                        .toArray(new String[lackPermissions.size()]), REQUEST_CODE);
                    }
                }
            } catch (Exception e) {
                Log.e(TAG, "#unexcepted - requestPermission e:" + e.getMessage());
            }
        } else {
            Log.e(TAG, "Build.VERSION.SDK_INT < 23 && context.getApplicationInfo().targetSdkVersion < 23[requestPermission]");
        }
    }

    /**
     * Returns false when activity is null or permission is empty; otherwise it asks the Activity.
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        boolean should = false;
        if (activity != null && !TextUtils.isEmpty(permission)) {
            should = activity.shouldShowRequestPermissionRationale(permission);
        } else {
            should = false;
            Log.e(TAG, "shouldShowRequestPermissionRationale error : activity is null");
        }
        return should;
    }


    public interface OnRequestPermissionListener extends Proguard {
        void onRequestPermissionResult(HashMap<String, Integer> grantResult);
    }
}
