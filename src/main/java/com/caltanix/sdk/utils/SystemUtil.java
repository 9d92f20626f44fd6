/*
 * Static Android helpers for device and network probes, language codes, screen and system-UI
 * control, dialogs and package lookups. Most helpers fetch the current Activity from
 * ActivityProvider and return -1, null, false or a default when none is current. Two groups share
 * static state. saveApkOpenTime anchors a server time that getAppLiveTime and isObtainServerTs
 * read. listenSignalStrength registers either a Wi-Fi receiver or a phone-state listener,
 * depending on getNetworkState; both feed levels to the single listener set by
 * registerSignalListener, and cancelListenSignal removes them so they can be registered again.
 */
package com.caltanix.sdk.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.SignalStrength;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.CGLogUtil;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.notch.DisplayMarginSize;
import com.caltanix.sdk.utils.notch.NotchUtils;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This class provide utils for system 系统相关工具类
 */
public class SystemUtil {
    private static String TAG = "SystemUtil";
    /**
     * Switch read only by isNetworkConnected(); it is public and mutable, so whatever code assigns
     * it decides that method's answer, and reading it never queries the device.
     */
    public static boolean isNetWorkAvailable = true;//这个只是个开关
    /**
     * Codes returned by getNetworkState and adaptNetworkType; NETWORN_MOBILE is the fallback for a
     * connected mobile network whose subtype matches no known generation.
     */
    public static final int NETWORN_NONE = 0;
    public static final int NETWORN_WIFI = 1;
    public static final int NETWORN_2G = 2;
    public static final int NETWORN_3G = 3;
    public static final int NETWORN_4G = 4;
    public static final int NETWORN_5G = 5;
    public static final int NETWORN_MOBILE = 99;
    private static CGLogUtil mLogUtil = new CGLogUtil("utils", TAG);
    /**
     * 当前运营商名字
     */
    private static String carry;
    /**
     * SDK刚打开时的本地时间  只有当服务器时间点获取到后才用这个变量
     */
    private static long apkOpenTime;
    /**
     * 游戏服务器时间
     */
    private static long mServerTime;
    /**
     * Receiver registered by listenSignalStrength while on Wi-Fi; non-null means registered, and
     * cancelListenSignal unregisters it and resets it to null so a later call can register again.
     */
    private static MyWifiStateListener myWifiStateListener;
    /**
     * The phone listener and the TelephonyManager below are set together by listenSignalStrength
     * on mobile networks and cleared together by cancelListenSignal; either being non-null blocks
     * a second registration.
     */
    private static MyPhoneStateListener myPhoneStateListener;
    /**
     * Single callback slot fed by both the Wi-Fi receiver and the phone listener;
     * registerSignalListener replaces it, and while it is null levels are computed but not
     * delivered.
     */
    private static SignalStatusListener signalStatusListener;
    private static TelephonyManager telephonyManager;

    /**
     * telephonyManager.getServiceState()获取到的应该是当前SIM卡的service state, 但系统上有两张sim卡时, 无法获取到正确的SIM卡的state.
     * 所以需要获取到SIM卡的subscription id, 然后通过telephonyManager.getServiceStateForSubscriber(subId, callingPkg)
     * 去获取ServiceState.
     * <p>
     * 但是getServiceStateForSubscriber是@hide方法, 只能通过反射调用
     */
    @SuppressLint("MissingPermission")
    private static int adaptNetworkType(Context context) {
        ServiceState serviceState = null;
        // The result starts at NETWORN_4G because the only caller reaches here on LTE; it becomes
        // NETWORN_5G only when the ServiceState text reports NR, and it stays 4G on any exception.
        int netWorkType = NETWORN_4G;
        if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // With a valid default data subscription the per-subscription state is tried
                // first; getSubId returns INVALID below API 24, so those devices go straight to
                // tm.getServiceState().
                int subId = getSubId();
                if (subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    try {
                        // Looked up by reflection; if the method is absent or the call throws, the
                        // Throwable is swallowed and serviceState stays null, which sends control
                        // to the getServiceState fallback below.
                        Method method = TelephonyManager.class.getDeclaredMethod("getServiceStateForSubscriber", int.class);
                        method.setAccessible(true);
                        serviceState = (ServiceState) method.invoke(tm, subId);
                    } catch (Throwable t) {
                        t.printStackTrace();
                    }
                    if (serviceState == null) {
                        serviceState = tm.getServiceState();
                    }
                } else {
                    serviceState = tm.getServiceState();
                }

                // Example: a state string containing nrState=CONNECTED yields NETWORN_5G, while
                // one containing nrState=NONE keeps NETWORN_4G.
                if (serviceState != null && isServiceStateFiveGAvailable(serviceState.toString()))
                    netWorkType = NETWORN_5G;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Without READ_PHONE_STATE no service state is read at all, so this method can only
            // report 4G.
            LogUtil.terminal(LogUtil.LogType.e, null, TAG,
                    "just obtain 5g fail: has not permission READ_PHONE_STATE, \u8bf7\u5230\u8bbe\u7f6e\u53bb\u52fe\u9009\u5bf9\u5e94\u6743\u9650");
        }
        return netWorkType;
    }


    /**
     * 生成全屏的对话框(兼容发布各apk)
     *
     * @param title           对话框标题(null:没有标题)
     * @param msg             对话框内容(html)
     * @param positiveText    对话框确定按钮的文本
     * @param postiveRunable  对话框确定按钮点击后的回调
     * @param negativeText    对话框取消按钮的文本
     * @param negativeRunable 对话框取消按钮点击后的回调
     * @param txtSize         对话框内容的字体大小
     * @return activity为null则为null
     */
    public static Dialog buildDialog(final Activity activity, String title, String msg, String positiveText,
                                     final Runnable postiveRunable, String negativeText, final Runnable negativeRunable, int txtSize) {
        // Returns null when activity is null; otherwise it builds, but does not show, a
        // full-screen dialog whose style, layout and view ids are resolved by name at run time
        // through ResourceUtils.
        Dialog dialog = null;
        if (activity != null) {
            dialog = new Dialog(activity, ResourceUtils.getStyleId(activity, "fp__dialog_fullscreen"));
            LayoutInflater inflater = LayoutInflater.from(activity);
            View widget = inflater.inflate(ResourceUtils.getLayoutId(activity, "dd_id_warn_dialog"), null);
            TextView cancel = widget.findViewById(ResourceUtils.getId(activity, "cancel"));
            TextView ok = widget.findViewById(ResourceUtils.getId(activity, "quick_login"));
            TextView warningTx = widget.findViewById(ResourceUtils.getId(activity, "warning_tx"));
            LinearLayout ly = widget.findViewById(ResourceUtils.getId(activity, "protocol_ly"));
            TextView titleTx = widget.findViewById(ResourceUtils.getId(activity, "title_tx"));
            if (!TextUtils.isEmpty(title)) {
                titleTx.setVisibility(View.VISIBLE);
                titleTx.setText(title);
                //是否是隐私协议逻辑
                if (title.equals(ResourceUtils.getString(activity, "fp__core_protocol_title"))) {
                    ly.setVisibility(View.VISIBLE);
                    TextView userServerPro = widget.findViewById(ResourceUtils.getId(activity, "user_server_pro"));
                    TextView privacyPro = widget.findViewById(ResourceUtils.getId(activity, "privacy_pro"));
                    //点击跳转用户协议
                    userServerPro.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showWebViewDialog(activity, ActivityProvider.termsOfServiceUrl);
                        }
                    });
                    //点击跳转隐私权协议
                    privacyPro.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            showWebViewDialog(activity, ActivityProvider.privacyPolicyUrl);
                        }
                    });
                }
            }
            cancel.setText(negativeText);
            ok.setText(positiveText);
            // msg is parsed as HTML, so markup such as bold tags renders as styling; txtSize goes
            // to setTextSize, which reads it in scaled pixels.
            warningTx.setText(Html.fromHtml(msg));
            warningTx.setTextSize(txtSize);

            // The window exists as soon as the Dialog is constructed, so its animations can be set
            // before the content view.
            dialog.getWindow().setWindowAnimations(ResourceUtils.getStyleId(activity, "popwin_anim"));
            dialog.setContentView(widget);
            //取消当前对话框逻辑
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    negativeRunable.run();
                }
            });
            /* 执行确定按钮 */
            ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    postiveRunable.run();
                }
            });
            // With both flags off, back presses and outside taps do nothing, so the two buttons
            // are the only way out.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
        return dialog;
    }

    /**
     * 利用WifiManager.calculateSignalLevel()方法转换
     *
     * @param context
     * @return 信号等级(0-4)
     */
    private static int calculateWifiStrength(Context context) {
        // Wi-Fi side of signal reporting: getConnectionInfo gives the current RSSI, and
        // calculateSignalLevel with 5 levels maps it to 0..4; the mobile side reports through
        // MyPhoneStateListener instead.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        int level = WifiManager.calculateSignalLevel(info.getRssi(), 5);
        mLogUtil.logToTerminal(mLogUtil.setBuilder()
                .logLevel(CGLog.LogLevel.d)
                .logs("wifi signal level: " + level)
                .build());
        return level;
    }

    /**
     * Undoes listenSignalStrength whatever the current network. The context must be one through
     * which the receiver was registered, since unregisterReceiver throws IllegalArgumentException
     * for a receiver it does not know.
     */
    public static void cancelListenSignal(Context context) {
        if (context == null) {
            return;
        }
        // Each listener that listenSignalStrength registered is cancelled, whatever the network
        // is now.
        if (myWifiStateListener != null) {
            context.unregisterReceiver(myWifiStateListener);
            myWifiStateListener = null;
            mLogUtil.logToTerminal(mLogUtil.setBuilder()
                    .logLevel(CGLog.LogLevel.d)
                    .logs("cancel myWifiStateListener")
                    .build());

        }
        if (myPhoneStateListener != null) {
            if (telephonyManager == null) {
                return;
            }
            if (myPhoneStateListener == null) {
                return;
            }
            // LISTEN_NONE stops all callbacks to this listener; the fields are then nulled so the
            // guards in listenSignalStrength allow a fresh registration.
            telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            myPhoneStateListener = null;
            telephonyManager = null;
            mLogUtil.logToTerminal(mLogUtil.setBuilder()
                    .logLevel(CGLog.LogLevel.d)
                    .logs("cancel myPhoneStateListener")
                    .build());
        }
    }

    /**
     * Result callback for ping; connect is invoked on ping's worker thread, not on the caller's
     * thread.
     */
    public interface pingCallBack {
        void connect(boolean isConnect);
    }

    /**
     * Probes reachability with a TCP connect to port 443 on a new thread per call, with a 3500 ms
     * connect timeout. Any IOException, including a failed name lookup or a timeout, reports
     * false. callback must be non-null.
     */
    public static void ping(pingCallBack callback, String target_name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isConnect = true;
                try {
                    Socket socket = new Socket();
                    SocketAddress socketAddress = new InetSocketAddress(target_name, 443);
                    socket.connect(socketAddress, 3500);
                    socket.close();
                } catch (IOException e) {
                    isConnect = false;
                }
                callback.connect(isConnect);
            }
        }).start();
    }

    /**
     * Synchronous form of ping with a caller-chosen port and a timeout in milliseconds. It blocks
     * the calling thread until the connect succeeds, fails or times out, so it belongs off the
     * main thread. A timeout of 0 means wait indefinitely, per Socket.connect.
     */
    public static boolean checkDomainConnectivity(String target_name, int port, int timeout) {
        boolean isConnect = true;
        try {
            Socket socket = new Socket();
            SocketAddress socketAddress = new InetSocketAddress(target_name, port);
            socket.connect(socketAddress, timeout);
            socket.close();
        } catch (IOException e) {
            isConnect = false;
        }
        return isConnect;
    }

    /**
     * 退出游戏
     */
    public static void exitGame() {
        // Does nothing without a current activity. finish is requested first and then the process
        // is killed; System.exit is reached only if the process is still running after killProcess
        // returns.
        Activity activity = ActivityProvider.getActivity();
        if (activity == null) {
            return;
        }
        try {
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getAdbProperty(String adbName) {
        String result = null;
        try {
            // Runs the getprop shell command with adbName appended and returns its whole standard
            // output trimmed of the trailing newline; an IOException from starting the process or
            // reading from it yields null.
            Process process = Runtime.getRuntime().exec("getprop " + adbName);
            InputStream inputStream = process.getInputStream();

            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] bytes = new byte[1024];
            int len;
            // The loop ends at end of stream, which comes when getprop exits and closes its
            // output.
            while ((len = inputStream.read(bytes)) != -1) {
                byteArrayOutputStream.write(bytes, 0, len);
            }
            result = byteArrayOutputStream.toString().trim();
            inputStream.close();
            byteArrayOutputStream.close();
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return result;
    }

    /**
     * 获取当前App存活时间(毫秒)
     *
     * @return 在不同手机上准确性相当低
     */
    public static long getAppLiveTime() {
        // Returns the saved server time plus the monotonic time elapsed since saveApkOpenTime.
        // Example: server time 1,700,000 saved at elapsed 5,000, now elapsed 8,000, gives
        // 1,703,000. Until a positive server time is saved it returns the device wall clock
        // instead.
        long nowLocalTime = SystemClock.elapsedRealtime();
        if (mServerTime <= 0) {
            return System.currentTimeMillis();
        }
        return mServerTime + (nowLocalTime - apkOpenTime);
    }


    /**
     * 获取指定包名的应用的版本名称
     *
     * @param packName
     * @return 应用版本名称
     */
    public static String getAppVersion(String packName) {
        // Returns null for an empty name, when no activity is current, or when the package is not
        // installed (that exception is caught); otherwise it returns the package's versionName,
        // which may itself be null.
        if (TextUtils.isEmpty(packName)) {
            return null;
        }
        String versionName = null;
        try {
            // ---get the package info---
            Context context = ActivityProvider.getActivity();
            if (context == null) {
                return null;
            }
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(packName, 0);
            versionName = pi.versionName;
            LogUtil.terminal(LogUtil.LogType.d, null, TAG, String.format("app(%s) version name is %s", packName, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return versionName;
    }

    /**
     * 获取手机电量百分比(兼容各版本)
     *
     * @return >0 成功
     */
    public static int getBatteryStatus() {
        // Returns -1 without a current activity. From API 21 the capacity property is read
        // directly as a percentage; earlier versions derive it from the sticky battery broadcast.
        Activity activity = ActivityProvider.getActivity();
        if (activity == null) {
            return -1;
        }
        BatteryManager batteryManager = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        int power = -1;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 这种方式不能在小于21的API上执行
            power = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
            return power;
        } else {
            // registerReceiver with a null receiver registers nothing and just returns the last
            // sticky ACTION_BATTERY_CHANGED intent.
            Intent batteryStatus = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            // 获得当前电量
            int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;

            // 获得手机总电量
            int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

            // Level over scale is turned into a percentage and truncated: level 57 of scale 100
            // gives 57, and level 7 of scale 15 gives 46.67, truncated to 46.
            return (int) (((double) level / (double) scale) * 100.0D);
        }
    }

    /**
     * 获取开机以来经过的时间
     *
     * @return 毫秒单位
     */
    public static String getBootTime() {
        // elapsedRealtimeNanos counts from boot and includes deep sleep; dividing by 1,000,000
        // gives milliseconds, e.g. 12,345,678,901 ns becomes "12345".
        return String.valueOf((SystemClock.elapsedRealtimeNanos() / 1000000));
    }

    /**
     * 获取运营商名称
     *
     * @param context
     * @return 字符串
     */
    public static String getCarrierName(Context context) {
        // Reports the operator name only while the active network is mobile; on Wi-Fi, with no
        // active network or with a null context it returns null. Nothing is cached, unlike
        // getCarryName.
        if (context == null) {
            return null;
        }
        String carrierName = null;
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectMgr.getActiveNetworkInfo();
        if (network != null && network.getType() == ConnectivityManager.TYPE_MOBILE) {
            TelephonyManager telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            carrierName = telephonyManager.getNetworkOperatorName();
        }
        return carrierName;
    }

    /**
     * 获取当前存储运营商的是名称
     *
     * @return 运营商名称
     */
    public static String getCarryName() {
        // Returns whatever setCarryName last stored, or null if it was never called; the device is
        // not queried.
        return carry;
    }

    /**
     * convert network type to string
     *
     * @param type refer to .{TelephonyManager#getNetworkType()}
     */
    private static String getCurrentTelephonyNetworkType(int type) {
        // Maps TelephonyManager NETWORK_TYPE_* codes to the labels that getNetworkType returns;
        // any code not listed, including NETWORK_TYPE_UNKNOWN, becomes "UNKNOWN".
        switch (type) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVD0 rev. 0";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVD0 rev. A";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVD0 rev. B";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "eHRPD";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDen";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5G";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * get current system media voice
     *
     * @param streamType: AudioManager:
     * @return voice value or (-1)failure
     */
    public static int getCurrentVolume(int streamType) {
        // streamType is an AudioManager STREAM_* constant, and the result is an index in that
        // stream's own range, not a percentage; -1 means no current activity or no audio service.
        Activity activity = ActivityProvider.getActivity();
        if (activity == null) {
            return -1;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            return audioManager.getStreamVolume(streamType);
        } else {
            return -1;
        }
    }

    /**
     * 信号强度
     *
     * @param dbm
     * @return 信号强度从 1 -> 5
     */
    private static int getDbmLevel(int dbm) {
        // Buckets a dBm reading into levels 1..5 in 5 dB steps, with each boundary falling to the
        // lower level: -85 gives 4, -92 gives 3 and -120 gives 1.
        if (dbm > -85) {
            return 5;
        } else if (dbm > -90) {
            return 4;
        } else if (dbm > -95) {
            return 3;
        } else if (dbm > -100) {
            return 2;
        } else {
            return 1;
        }
    }

    /**
     * Returns {widthPixels, heightPixels} of the default display, or null with no activity; if the
     * window manager or display is missing, the array holds the values of a freshly constructed
     * DisplayMetrics.
     */
    public static int[] getDisplay() {
        int[] result = null;
        Activity activity = ActivityProvider.getActivity();
        if (activity == null) {
            return result;
        }
        DisplayMetrics dm = new DisplayMetrics();
        if (activity.getWindowManager() != null && activity.getWindowManager().getDefaultDisplay() != null) {
            activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        }

        result = new int[2];
        result[0] = dm.widthPixels;
        result[1] = dm.heightPixels;
        return result;
    }

    /**
     * Reads a file named fileName from the crash folder under the app's internal files directory
     * and deletes it after a full read, so each file's content is returned once. Returns null for
     * an empty name. With no activity, or on an I/O failure, it returns whatever was read so far
     * and leaves the file in place.
     */
    public static String getFileContent(String fileName) {
        Context context;
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(fileName)) {
            mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder()
                    .logLevel(CGLog.LogLevel.d)
                    .logs("error :file path is empty")
                    .build());
            return null;
        }
        context = ActivityProvider.getActivity();
        if (context != null) {
            try {
                File file = new File(context.getFilesDir().getAbsolutePath() + "/crash/" + fileName);
                FileInputStream fileInputStream = new FileInputStream(file);
                InputStreamReader reader = new InputStreamReader(fileInputStream);
                char[] chars = new char[1024];
                int len;
                while ((len = reader.read(chars)) != -1) {
                    // The reader decodes with the default charset across chunk boundaries.
                    sb.append(chars, 0, len);
                }
                reader.close();
                file.delete();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }

    /**
     * Returns this package's firstInstallTime in epoch milliseconds, or 0 if the package lookup
     * fails; context must be non-null.
     */
    public static long getFirstInstallTime(Context context) {
        try {
            String packName = context.getPackageName();
            PackageInfo installedPackages = context.getPackageManager().getPackageInfo(packName, 0);
            long ts = installedPackages.firstInstallTime;
            getTimeFromTs(ts);
            return ts;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0L;
    }

    /**
     * Keys are the codes getLanguageCode() may return and values are the names getLanguageTag()
     * returns; both Chinese variants are keyed with their region, zh_CN and zh_TW.
     */
    private static final Map<String, String> supportedLanguages = new HashMap<>();

    static {
        // The table is loaded once at class initialization; a duplicate code would overwrite the
        // earlier name.
        String[][] languages = {
                {"ar", "Arabic"},
                {"nl", "Dutch"},
                {"en", "English"},
                {"fr", "French"},
                {"de", "German"},
                {"id", "Indonesian"},
                {"it", "Italian"},
                {"ja", "Japanese"},
                {"ko", "Korean"},
                {"nb", "Norwegian"},
                {"pl", "Polish"},
                {"pt", "Portuguese"},
                {"ru", "Russian"},
                {"zh_CN", "Simplified Chinese"},
                {"es", "Spanish"},
                {"sv", "Swedish"},
                {"th", "Thai"},
                {"zh_TW", "Traditional Chinese"},
                {"tr", "Turkish"},
                {"vi", "Vietnamese"},
                {"ms", "Malay"}
        };
        for (String[] language : languages) {
            supportedLanguages.put(language[0], language[1]);
        }
    }

    /**
     * Returns the code from DeviceUtils.getLanguage only when it is a key of supportedLanguages;
     * any other value, including an empty one, falls back to "en".
     */
    public static String getLanguageCode() {
        Locale currentLocale = Locale.getDefault();
        String locale = DeviceUtils.getLanguage(currentLocale);
        if (!TextUtils.isEmpty(locale) && supportedLanguages.containsKey(locale)) {
            return locale;
        } else {
            return "en";
        }
    }

    /**
     * Maps each CGLanguage constant to a fixed code without consulting supportedLanguages; every
     * constant has a case, and a null argument throws NullPointerException at the switch.
     */
    public static String getLanguageCode(CGLanguage language) {
        switch (language) {
            case Arabic:
                return "ar";
            case Dutch:
                return "nl";
            case English:
                return "en";
            case French:
                return "fr";
            case German:
                return "de";
            case Indonesian:
                return "in";
            case Italian:
                return "it";
            case Japanese:
                return "ja";
            case Korean:
                return "ko";
            case Norwegian:
                return "nb";
            case Polish:
                return "pl";
            case Portuguese:
                return "pt";
            case Russian:
                return "ru";
            case SimplifiedChinese:
                return "zh_CN";
            case Spanish:
                return "es";
            case Swedish:
                return "sv";
            case Thai:
                return "th";
            case TraditionalChinese:
                return "zh_TW";
            case Turkish:
                return "tr";
            case Vietnamese:
                return "vi";
            case Malay:
                return "ms";
        }
        return null;
    }

    /**
     * 获取购物流程等需要的 Language Tag
     *
     * @return 语言地区
     */
    public static String getLanguageTag() {
        // Returns a language name from supportedLanguages, not a code, falling back to "English".
        // A plain zh is refined using the full default locale: zh_CN and zh_SG give Simplified
        // Chinese, while any other form, such as zh_HK or zh_TW, gives Traditional Chinese.
        Locale currentLocale = Locale.getDefault();
        String locale = DeviceUtils.getLanguage(currentLocale);
        if (locale.equals("zh")) {
            // choose zh_TW for zh_HK
            // and for all other cases as well
            locale = Locale.getDefault().toString();
            if (locale.equals("zh_CN") || locale.equals("zh_SG")) {
                locale = "zh_CN";
            } else {
                locale = "zh_TW";
            }
        }

        if (!TextUtils.isEmpty(locale) && supportedLanguages.containsKey(locale)) {
            return supportedLanguages.get(locale);
        } else {
            return "English";
        }
    }
    /**
     * 获取获取启动页的activity name
     * 通过manifest文件和packagemanager两种方法获取目前支持的activity name
     *
     * @return 启动页的全路径activity name
     */
    public static String getLaunchActivityName(Context context) {
        // Prefers the launcher_activity string from the application meta-data. If that is absent
        // or empty, it falls back to the first activity in this package that answers MAIN with
        // LAUNCHER. Any exception in the meta-data lookup, such as a missing metaData bundle, just
        // moves on to the fallback.
        String launchActivityName = null;
        try {
            String packageName = context.getPackageName();
            //Meta-data标签
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            launchActivityName = info.metaData.getString("launcher_activity");
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        if(!TextUtils.isEmpty(launchActivityName)){
            Log.d(TAG,"Manifest launchActivityName:" +launchActivityName);
            return launchActivityName;
        }else{
            PackageManager packageManager = context.getPackageManager();

            Intent mainIntent = new Intent( Intent.ACTION_MAIN);
            mainIntent.setPackage(context.getPackageName());
            mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // Only the first match is taken; when several activities qualify, the package manager
            // decides which one comes first.
            ResolveInfo resolveinfo = packageManager.queryIntentActivities(mainIntent, 0).iterator().next();
            if (resolveinfo != null) {
                Log.d(TAG,"packageManager launchActivityName:" +resolveinfo.activityInfo.name);
                return resolveinfo.activityInfo.name;
            }
        }
        return null;
    }


    /**
     * get meta data by key
     *
     * @param key
     * @return null:failure
     */
    public static String getMetaData(String key) {
        // Reads a string from this app's manifest meta-data through ActivityProvider.getContext.
        // It returns null when the key is absent, the value is not a string, no meta-data exists
        // or anything throws.
        String result = null;
        Context context = ActivityProvider.getContext();

        try {
            String packageName = context.getPackageName();
            //Meta-data标签
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
            result = info.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 获取网络是否链接
     *
     * @param context 安卓上下文对象
     * @return 是否已经连接上网络
     */
    public static int getNetworkState(Context context) {
        // Classifies the connection into a NETWORN_* code. Wi-Fi wins whenever it is connected or
        // connecting, even if mobile data is also up; the mobile subtype is examined only after
        // that check fails.
        if (context == null) {
            return NETWORN_NONE;
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return NETWORN_NONE;
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            /* 检查wifi是否在连接 */
            NetworkInfo wifiNetworkinfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetworkinfo != null) {
                NetworkInfo.State wifiState = wifiNetworkinfo.getState();
                if (wifiState != null && (wifiState == NetworkInfo.State.CONNECTED || wifiState == NetworkInfo.State.CONNECTING)) {
                    return NETWORN_WIFI;
                }
            }
            /* 检查移动网络是否有连接 */
            NetworkInfo mobileNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetworkInfo != null) {
                NetworkInfo.State mobileState = mobileNetworkInfo.getState();
                String strSubTypeName = mobileNetworkInfo.getSubtypeName();
                if (mobileState != null && (mobileState == NetworkInfo.State.CONNECTED || mobileState == NetworkInfo.State.CONNECTING)) {
                    // The generation comes from the active network's subtype, while the connected
                    // check above uses the mobile NetworkInfo. Example: subtype HSPA gives
                    // NETWORN_3G. LTE on API 29 or later goes to adaptNetworkType, which may
                    // report NETWORN_5G when NR is available alongside LTE.
                    switch (activeNetInfo.getSubtype()) {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return NETWORN_2G;
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return NETWORN_3G;
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                return adaptNetworkType(context);
                            }
                            return NETWORN_4G;
                        case TelephonyManager.NETWORK_TYPE_NR:
                            return NETWORN_5G;
                        default:
                            // Subtypes not listed are matched by name: TD-SCDMA, WCDMA or
                            // CDMA2000, in any letter case, count as 3G, and anything else becomes
                            // the generic NETWORN_MOBILE.
                            if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA") ||
                                    strSubTypeName.equalsIgnoreCase("CDMA2000")) {
                                return NETWORN_3G;
                            } else {
                                return NETWORN_MOBILE;
                            }
                    }
                }
            }
        }
        // Reached when there is no active or available network, or when neither Wi-Fi nor mobile
        // reports connected or connecting, for example on ethernet.
        return NETWORN_NONE;
    }

    /**
     * get network type
     *
     * @return UNKNOWN NONE WIFI WIMAX BLUETOOTH DUMMY ETHERNET VPN or the mobile network type.
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        // Returns "UNKNOWN" for a null context or an unlisted type and "NONE" with no active
        // network. On mobile it returns the radio technology label from
        // getCurrentTelephonyNetworkType; otherwise it returns the transport name.
        if (context == null) {
            return "UNKNOWN";
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo == null) {
            return "NONE";
        }
        int type = activeNetworkInfo.getType();
        switch (type) {
            case ConnectivityManager.TYPE_MOBILE:
                // Any exception from the telephony lookup, such as a SecurityException when
                // phone-state permission is missing on newer releases, falls through to "UNKNOWN".
                try {
                    TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    return getCurrentTelephonyNetworkType(tm.getNetworkType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return "UNKNOWN";
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_WIMAX:
                return "WIMAX";
            case ConnectivityManager.TYPE_BLUETOOTH:
                return "BLUETOOTH";
            case ConnectivityManager.TYPE_DUMMY:
                return "DUMMY";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_VPN:
                return "VPN";
            default:
                return "UNKNOWN";
        }
    }

    /**
     * 刘海屏参数
     *
     * @param activity
     */
    public static JSONObject getNotchParams(Activity activity) {
        // Packs the four unsafe-area distances from NotchUtils into JSON under fixed keys; when no
        // margin is found, a default-constructed DisplayMarginSize supplies the values.
        DisplayMarginSize displayMarginSize = NotchUtils.getDisplayMargin(activity);
        JSONObject jsonObject = new JSONObject();
        try {
            if (displayMarginSize == null)
                displayMarginSize = new DisplayMarginSize();
            jsonObject.put("width_unsafe_left_distance", displayMarginSize.getLeft());
            jsonObject.put("width_unsafe_right_distance", displayMarginSize.getRight());
            jsonObject.put("height_unsafe_top_distance", displayMarginSize.getTop());
            jsonObject.put("height_unsafe_bottom_distance", displayMarginSize.getBootom());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * 获取屏幕亮度(0-1.0)
     *
     * @return 屏幕亮度(0-1.0)
     */
    public static float getScreenBrightness() {
        // Reads the system brightness setting, an integer 0..255, and scales it to 0..1, e.g. 128
        // gives about 0.502. Returns -1 with no activity and 0 if the setting cannot be read; any
        // per-window override is not reflected.
        float screenBrightness = 0;
        Activity activity = ActivityProvider.getActivity();
        if (activity == null) {
            return -1f;
        }
        try {
            screenBrightness = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
            screenBrightness /= 255.0f;
        } catch (Settings.SettingNotFoundException | ArithmeticException e) {
            e.printStackTrace();
        }

        return screenBrightness;
    }

    /**
     * Returns the default data subscription id from API 24, where that call exists, and
     * INVALID_SUBSCRIPTION_ID below it, which makes adaptNetworkType use tm.getServiceState()
     * directly.
     */
    private static int getSubId() {

        int subId = SubscriptionManager.INVALID_SUBSCRIPTION_ID;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            subId = SubscriptionManager.getDefaultDataSubscriptionId();
        }
        return subId;
    }

    /**
     * 根据时间戳获取格式化的时间
     */
    public static String getTimeFromTs(long currentTimeMillis) {
        // Formats epoch milliseconds as yyyy-MM-dd HH:mm:ss in the default locale and time zone; a
        // new SimpleDateFormat per call keeps callers from sharing one, since the class is not
        // thread-safe.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        return sdf.format(currentTimeMillis);
    }

    /**
     * get web agent of current device, maybe return '' if exception
     */
    private static volatile String innerWebAgent = "";//保存结果

    /**
     * Returns the cached user agent if one is set. Otherwise it posts a lookup to the main looper,
     * because a WebView must be created there, and returns the current field value at once without
     * waiting. The field is volatile, so a later call from any thread sees the value stored by the
     * posted task.
     */
    public static String getWebAgent() {
        if (!TextUtils.isEmpty(innerWebAgent)) {
            return innerWebAgent;
        } else {
            //java.lang.RuntimeException: Can't create handler inside thread Thread[Binder:5039_2,5,main] that has not called Looper.prepare()
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    try {
                        Activity context = ActivityProvider.getActivity();
                        if (context != null) {
                            innerWebAgent = new WebView(context).getSettings().getUserAgentString();
                        }
                    } catch (Exception e) {
                        // If creating the WebView or reading its settings throws, the JVM
                        // http.agent system property is stored instead.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
                            innerWebAgent = System.getProperty("http.agent");
                        }
                    }
                }
            });

        }
        return innerWebAgent;
    }

    /**
     * 获取webView版本号
     *
     * @return {"versionName": "xxx", "versionCode": 11}
     */
    public static JSONObject getWebViewVersion() {

        // Reads version info for the package name hard-coded below; returns null with no current
        // activity or when that package is missing.
        Activity activity = ActivityProvider.getActivity();
        if (activity == null) {
            return null;
        }
        PackageManager pm = activity.getPackageManager();

        String packageName = "com.google.android.webview";
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            String versionName = packageInfo.versionName;
            int versionCode = packageInfo.versionCode;
            Log.d("AppVersion", "Version Name: " + versionName + ", Version Code: " + versionCode);

            JSONObject resultJson = new JSONObject();
            resultJson.put("versionName", versionName);
            resultJson.put("versionCode", versionCode);

            return resultJson;

        } catch (Exception e) {
            Log.e("AppVersion", "Package not found: " + packageName, e);
        }

        return null;
    }

    /**
     * 跳转Google商店
     */
    public static void gotoGooglePlay() {

        // Opens this app's store details page with a view intent. FLAG_ACTIVITY_NEW_TASK is needed
        // because the start comes from the application context, not from an activity.
        // resolveActivity first checks that some app or browser can handle the URL; when none can,
        // nothing is started and only an error is logged.
        Context context = ActivityProvider.getApplicationContext();
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//跳转到android的应用市场
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        if (intent.resolveActivity(context.getPackageManager()) != null) {//存在可处理的应用
            context.startActivity(intent);
        } else {//没有可处理的应用市场或浏览器
            LogUtil.terminal(new CGNormalReportLog.Builder(TAG, TAG).logLevel(CGLog.LogLevel.e)
                    .logs("You don't have an app market installed, not even a browser!").build());
        }

    }

    /**
     * 打开一个URL网页或者其他URL link
     *
     * @param context
     * @param url
     */
    public static void gotoWeb(Context context, String url) {
        // Starts whatever handles the URI. No handler check is made and no FLAG_ACTIVITY_NEW_TASK
        // is added, so callers should pass an activity context and expect
        // ActivityNotFoundException when nothing can open the URI.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    /**
     * 隐藏屏幕底部的菜单
     *
     * @param activity
     */
    public static void hideBottomUIMenu(Activity activity) {
        if (activity == null) {
            LogUtil.terminal(LogUtil.LogType.e, null, TAG, "hideBottomUIMenu fail: activity ==null");
            return;
        }
        //隐藏虚拟按键，并且全屏
        Window window = activity.getWindow();
        // Between API 12 and 18, the navigation bar is hidden until the next touch. From API 19,
        // immersive sticky mode hides it, and it reappears briefly on swipe.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            View v = window.getDecorView();
            v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            //for new api versions.
            View decorView = window.getDecorView();
            // The LAYOUT_* flags lay the content out as if the bars were already hidden, so the
            // view does not resize when they hide or briefly reappear.
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
            // FLAG_TRANSLUCENT_NAVIGATION keeps the navigation bar see-through while it is briefly
            // shown over the content.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }

    /**
     * 判断某应用是否安装
     *
     * @param packagename
     * @return 安装返回true, 未安装返回false
     */
    public static boolean isAppInstall(String packagename) {
        // Returns true only when the package manager finds the named package. A missing current
        // activity surfaces as a NullPointerException, which is caught and reported as not
        // installed.
        PackageInfo packageInfo = null;
        try {
            PackageManager pm = ActivityProvider.getActivity().getPackageManager();
            //2 根据包名把这个应用所对应的信息(即所在清单文件的信息)返回回来.
            packageInfo = pm.getPackageInfo(packagename, 0);
            mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder()
                    .logLevel(CGLog.LogLevel.d)
                    .logs("packageInfo:" + packageInfo.packageName)
                    .build());
        } catch (PackageManager.NameNotFoundException e) {
            //没有找到该包名所对应的应用的信息
            mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder()
                    .logLevel(CGLog.LogLevel.d)
                    .logs("packageInfo is not")
                    .build());
        } catch (NullPointerException e) {
        }
        if (packageInfo == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * 判断手机是否正在充电
     */
    public static boolean isCharging() {
        // Reads EXTRA_PLUGGED from the sticky battery broadcast without registering a receiver;
        // any non-zero plug source counts as charging.
        Activity activity = ActivityProvider.getActivity();
        if (activity == null) {
            return false;
        }
        Intent intent = activity.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
        boolean isCharging = plugged != 0;//plugged:0表示拔掉充电线,1表示usb充电 2表示交流充电, 4是无线充电.
        return isCharging;
    }

    /**
     * Below API 23 it asks AudioManager whether a wired headset or a Bluetooth SCO or A2DP route
     * is on. From API 23 it scans the output devices and returns true at the first headset,
     * headphone, A2DP or SCO device. It returns false with no activity or no audio service.
     */
    public static boolean isEarphonePlugin() {
        boolean isPlug = false;
        Activity activity = ActivityProvider.getActivity();
        if (activity == null) {
            return false;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (audioManager.isWiredHeadsetOn()) {
                isPlug = true;
            }
            if (audioManager.isBluetoothScoOn()) {
                isPlug = true;
            }
            if (audioManager.isBluetoothA2dpOn()) {
                isPlug = true;
            }
        } else {
            AudioDeviceInfo[] devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS);
            for (AudioDeviceInfo device : devices) {
                if (device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADSET //有线耳机
                        || device.getType() == AudioDeviceInfo.TYPE_WIRED_HEADPHONES//连接线
                        || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP//蓝牙耳机
                        || device.getType() == AudioDeviceInfo.TYPE_BLUETOOTH_SCO//蓝牙通话
                ) {
                    return true;
                }
            }
        }
        return isPlug;
    }

    /**
     * Runs ls -l on path and checks the owner-execute position, index 3 of the mode string.
     * Example: "-rwsr-xr-x" has 's' there and returns true, while "-rw-r--r--" has '-' and returns
     * false. The process is destroyed in finally on every path.
     */
    private static boolean isExecutable(String path) {

        Process process = null;

        // ls -l /system/xbin/su 返回结果 "-rwsrwxr-x root ...": s需要判断的权限位置必须包含 x 或 则 s才表示可以执行
        try {

            process = Runtime.getRuntime().exec("ls -l " + path);

            // 获取返回的内容

            BufferedReader in = new BufferedReader(new InputStreamReader(

                    process.getInputStream()));

            String line = in.readLine();
            mLogUtil.logToTerminal(mLogUtil.setTerminalBuilder()
                    .logLevel(CGLog.LogLevel.d)
                    .logs(line)
                    .build());
            if (line != null && line.length() >= 4) {

                char flag = line.charAt(3);
                if (flag == 's' || flag == 'x') {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return false;
    }

    /**
     * 获取网络当前访问状态
     */
    public static boolean isNetworkConnected() {
        // Returns the isNetWorkAvailable switch only; no device query is made.
        return isNetWorkAvailable;
    }

    /**
     * Queries the device: true only when an active network exists and reports itself available,
     * which can be true before a connection is fully established.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

    /**
     * 表示是否已经存了服务器时间的点
     */
    public static boolean isObtainServerTs() {
        // True once saveApkOpenTime has stored a positive server time; getAppLiveTime uses the
        // same test to choose between server-based time and wall-clock time.
        if (mServerTime <= 0) {
            return false;
        }
        return true;
    }

    /**
     * 判断手机是否拥有Root权限。
     *
     * @return 有root权限返回true, 否则返回false
     */
    public static boolean isRoot() {
        // Reports root when su exists and is executable at either of two fixed paths, checked in
        // order; the second path is checked only if the first fails.
        boolean bResult = false;

        String su_path1 = "/system/bin/su";
        if ((new File(su_path1).exists()) && isExecutable(su_path1)) {
            bResult = true;
            return bResult;
        }
        String su_path2 = "/system/xbin/su";
        if ((new File(su_path2).exists()) && isExecutable(su_path2)) {
            bResult = true;
            return bResult;
        }
        return bResult;
    }

    /**
     * 根据ServiceState的字符串判断5G(NR)是否可用.
     *
     * @param serviceState
     */
    private static boolean isServiceStateFiveGAvailable(String serviceState) {

        // Tests the ServiceState toString text, where NR states NOT_RESTRICTED or CONNECTED count
        // as available. Example: text containing nrState=NOT_RESTRICTED gives true, and null or
        // empty text gives false.
        return !TextUtils.isEmpty(serviceState) && (serviceState.contains("nrState=NOT_RESTRICTED")
                || serviceState.contains("nrState=CONNECTED"));
    }

    /**
     * 监听手机信号值, 需要调用cancelListenSignal(context)取消监听
     */
    public static void listenSignalStrength(Context context) {
        // Registers one kind of source, based on the network type at call time: a Wi-Fi broadcast
        // receiver on Wi-Fi, otherwise a signal-strength phone listener on any mobile code. It
        // does nothing with no network, and an already registered source is not registered twice.
        // The choice is not revisited when the network changes, so switching needs
        // cancelListenSignal followed by a new call.
        if (context == null) {
            return;
        }
        final int networkState = getNetworkState(context);
        if (networkState == NETWORN_WIFI) {
            if (myWifiStateListener != null) {
                return;
            }
            myWifiStateListener = new MyWifiStateListener();
            IntentFilter filter = new IntentFilter();
            // 信号值改变. 比如两格变成三格的信号. rssi=Received Signal Strength Indication.
            filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
            // wifi状态改变. 表示启用, 禁用等.
            filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
            // wifi是否连接状态改变.
            filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
            // Dynamically registered, so onReceive runs on the main thread, and it stays
            // registered until cancelListenSignal removes it through a context that can unregister
            // it.
            context.registerReceiver(myWifiStateListener, filter);
            mLogUtil.logToTerminal(mLogUtil.setBuilder()
                    .logLevel(CGLog.LogLevel.d)
                    .logs("register myWifiStateListener")
                    .build());
        } else if (networkState != NETWORN_NONE) {
            if (telephonyManager != null) {
                return;
            }
            if (myPhoneStateListener != null) {
                return;
            }
            // The manager is kept in the static field because cancelListenSignal must stop the
            // listener through it.
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            myPhoneStateListener = new MyPhoneStateListener();
            telephonyManager.listen(myPhoneStateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
            mLogUtil.logToTerminal(mLogUtil.setBuilder()
                    .logLevel(CGLog.LogLevel.d)
                    .logs("register myPhoneStateListener")
                    .build());
        }

    }

    /**
     * wifi信号强度变化接受器.
     */
    public static class MyWifiStateListener extends BroadcastReceiver {
        /**
         * All three registered actions are handled alike: each recomputes the current Wi-Fi level
         * 0..4 and forwards it when a SignalStatusListener is set, including actions that report
         * Wi-Fi turning off.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals(WifiManager.RSSI_CHANGED_ACTION) || action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)
                    || action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                if (signalStatusListener != null) {
                    signalStatusListener.onSignalStatus(calculateWifiStrength(context));
                }
            }
        }
    }

    /**
     * 运营商信号监听器
     */
    public static class MyPhoneStateListener extends PhoneStateListener {


        /**
         * From API 23 the platform level 0..4 is used. Earlier, getDbm is called by reflection and
         * bucketed by getDbmLevel into 1..5, so the two paths report on different scales. A
         * reflection failure leaves the level at 0, and the level is delivered even then.
         */
        @Override
        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int signalStrengthLevel = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                signalStrengthLevel = signalStrength.getLevel();
            } else {
                try {
                    Method getDbmMethod = signalStrength.getClass().getDeclaredMethod("getDbm");
                    getDbmMethod.setAccessible(true);
                    int dbm = (Integer) getDbmMethod.invoke(signalStrength);
                    signalStrengthLevel = getDbmLevel(dbm);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (signalStatusListener != null) {
                signalStatusListener.onSignalStatus(signalStrengthLevel);
            }
            mLogUtil.logToTerminal(mLogUtil.setBuilder()
                    .logLevel(CGLog.LogLevel.d)
                    .logs("phone signal level: " + signalStrengthLevel)
                    .build());
        }
    }

    /**
     * 注册接口, 监听手机信号强度变化.
     *
     * @param signalStatusListener
     */
    public static void registerSignalListener(SignalStatusListener signalStatusListener) {
        // Stores one listener for both Wi-Fi and phone levels, and a new call replaces the
        // previous one. Registration alone starts nothing; listenSignalStrength must also be
        // called before levels arrive.
        mLogUtil.logToTerminal(mLogUtil.setBuilder()
                .logLevel(CGLog.LogLevel.d)
                .logs("registerSignalListener")
                .build());
        SystemUtil.signalStatusListener = signalStatusListener;
    }

    /**
     * 供内部保存游戏启动时的时间点.
     *
     * @param mServerTime
     */
    public static void saveApkOpenTime(long mServerTime) {
        // Anchors the given server time to the monotonic elapsedRealtime clock at this moment, so
        // getAppLiveTime can add the elapsed time since. A value of 0 or less leaves
        // isObtainServerTs false.
        apkOpenTime = SystemClock.elapsedRealtime();
        SystemUtil.mServerTime = mServerTime;
    }

    /**
     * Stores the value that getCarryName returns; null is accepted and simply clears it.
     */
    public static void setCarryName(String carry) {
        SystemUtil.carry = carry;
    }

    /**
     * 设置屏幕亮度
     *
     * @param brightness
     */
    public static void setScreenBritness(float brightness) {

        // Needs a current activity and, from API 23, the WRITE_SETTINGS grant; without either it
        // logs an error and returns before changing anything.
        final Activity current_activity = ActivityProvider.getActivity();
        if (current_activity == null) {
            LogUtil.terminal(LogUtil.LogType.e, null, TAG, "setScreenBritness fail: activity ==null");
            return;
        }

        /**android M 版本以上需要添加权限*/
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!Settings.System.canWrite(current_activity)) {
                LogUtil.terminal(LogUtil.LogType.e, null, TAG,
                        "setScreenBritness fail: has not permission WRITE_SETTINGS, \u8bf7\u5230\u8bbe\u7f6e\u53bb\u52fe\u9009\u5bf9\u5e94\u6743\u9650");
                return;
            }
        }

        //在UI线程中修改当前窗口的亮度值
        current_activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //获得窗口属性
                WindowManager.LayoutParams p = current_activity.getWindow().getAttributes();
                // A negative value such as -1 lets the window follow the system brightness; a
                // value in 0..1 overrides brightness for this window only.
                p.screenBrightness = brightness;
                //为当前窗口赋予属性
                current_activity.getWindow().setAttributes(p);
            }
        });
        //保存系统修改的亮度值
        if (brightness >= 0) {
            // Only non-negative values are persisted, scaled to the 0..255 setting and truncated,
            // e.g. 0.5 becomes 127.
            Settings.System.putInt(current_activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, (int) (brightness * 255));
        }
    }

    /**
     * 用来接收手机信号变化的接口.
     */
    public interface SignalStatusListener {
        /**
         * The level is 0..4 from the Wi-Fi receiver and from the phone listener on API 23 and
         * later, and 1..5 from the older dBm path.
         */
        void onSignalStatus(int level);
    }

    /**
     * 弹出一个webview
     *
     * @param url
     */
    public static void showWebViewDialog(final Activity activity, final String url) {
        // Builds and shows a full-screen, non-cancelable dialog holding a WebView, all on the UI
        // thread, so it may be called from any thread; a null activity does nothing. Only the
        // return button dismisses it.
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int styleId = ResourceUtils.getStyleId(activity, "fp__dialog_fullscreen");
                AlertDialog.Builder builder = new AlertDialog.Builder(activity, styleId);
                View widget = LayoutInflater.from(ActivityProvider.getActivity()).inflate(ResourceUtils.getLayoutId(activity, "dd_webview_dialog"), null);
                WebView webView = widget.findViewById(ResourceUtils.getId(activity, "web_view"));
                Button refresh = widget.findViewById(ResourceUtils.getId(activity, "refresh"));
                Button returnGameBtn = widget.findViewById(ResourceUtils.getId(activity, "return_game"));
                // The refresh button's animation signals loading: it is set when a load or reload
                // starts or a link is followed, and cleared in onPageFinished.
                final Animation btnAnim = AnimationUtils.loadAnimation(activity,
                        ResourceUtils.getAnimId(activity, "dd_anim"));
                btnAnim.setInterpolator(new LinearInterpolator());
                final AlertDialog alertDialog = builder.create();
                alertDialog.setCancelable(false);
                alertDialog.setCanceledOnTouchOutside(false);
                returnGameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (alertDialog != null) {
                            alertDialog.dismiss();
                        }
                    }
                });
                webView.loadUrl(url);
                refresh.setAnimation(btnAnim);
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public void onPageFinished(WebView webView, String url) {
                        super.onPageFinished(webView, url);
                        refresh.clearAnimation();
                    }

                    @Override
                    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
                        refresh.setAnimation(btnAnim);
                        // The super call returns false, so followed links load inside this WebView
                        // rather than in another app.
                        return super.shouldOverrideUrlLoading(webView, webResourceRequest);
                    }
                });
                WebSettings webSettings = webView.getSettings();
                webSettings.setJavaScriptEnabled(true);
                refresh.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refresh.setAnimation(btnAnim);
                        webView.reload();
                    }
                });
                // A freshly created dialog is not yet showing, so this branch runs. The size and
                // content view are applied after show, once the dialog has built its window
                // layout, so the inflated widget replaces the default AlertDialog content.
                if (!alertDialog.isShowing()) {
                    alertDialog.show();
                    WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    alertDialog.getWindow().setAttributes(params);
                    alertDialog.getWindow().setContentView(widget);
                }
            }
        });
    }

    /**
     * Languages accepted by getLanguageCode(CGLanguage), which maps each constant to a fixed
     * language code.
     */
    public enum CGLanguage implements Proguard {
        Arabic, // 阿拉伯地区
        Dutch, //荷兰
        English, // 英语国家
        French, // 法国
        German, // 德国
        Indonesian, //印尼
        Italian, //意大利
        Japanese, //日本
        Korean, //韩国
        Norwegian, //挪威
        Polish, //波兰
        Portuguese, //葡萄牙
        Russian, //俄罗斯
        SimplifiedChinese, // 简体中文
        Spanish, //西班牙
        Swedish, //瑞典
        Thai, //泰国
        TraditionalChinese, //繁体语言
        Turkish, //土耳其
        Vietnamese, // 越南
        Malay,//马来
    }

}
