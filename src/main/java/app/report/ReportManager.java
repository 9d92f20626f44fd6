/*
 * Polls a configured server for report data after payments, hands each ready SendData to a
 * listener after a per-entry delay, then tells the server the result. Two HandlerThreads split the
 * work: the data thread runs getReportData when a message with what 1 arrives, and the report
 * thread runs the delayed send tasks. parseConfig must set the host and paths first, or
 * getReportData only logs. Pending provider order ids live in reportQueue; a failed or incomplete
 * poll retries with exponential backoff until retryLimit, after which the queue is cleared.
 */
package app.report;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.internal.CGJsonRequest;
import com.caltanix.sdk.utils.ChannelUtil;
import com.caltanix.sdk.utils.EncryptionUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.NetworkUtils;
import com.caltanix.sdk.utils.RuntimeConstantsUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportManager {
    public HandlerThread reportThread;
    public HandlerThread dataThread;
    public Handler reportHandler;
    public Handler dataHandler;
    /**
     * Counts consecutive failed or incomplete polls; reset to 0 by a poll that returns data and
     * when retries run out.
     */
    public AtomicInteger retryCount = new AtomicInteger(0);
    /**
     * Host plus reportPath is the poll URL and host plus resultPath the result URL; all three come
     * from parseConfig.
     */
    public String reportHost = "";
    public String reportPath = "";
    public String resultPath = "";
    /**
     * These defaults match the fallbacks parseConfig uses when a key is missing; parseConfig also
     * clamps each one to a range.
     */
    public int numberOfOrders = 5;
    public int initialDelay = 30;
    public int basicDelay = 5;
    /**
     * Base of the backoff: each retry multiplies the delay by this value.
     */
    public int delayIndex = 2;
    public int retryLimit = 5;
    /**
     * Receives the SendData; while it is null, setReportData's tasks neither deliver anything nor
     * send a result.
     */
    public ReportListener listener;
    /**
     * User ids whose data is not delivered outside production; filled from fpid_blacklist.
     */
    public List<String> blacklist;
    public ReportQueue reportQueue;

    public interface ReportListener {
        void onReportReady(SendData sendData);
    }

    public ReportManager() {
        reportThread = new HandlerThread("ReportData");
        reportThread.start();
        dataThread = new HandlerThread("GetData");
        dataThread.start();
        reportQueue = new ReportQueue();
        reportHandler = new Handler(reportThread.getLooper());
        // Only messages with what 1 are handled, and their obj must be a Boolean, as
        // scheduleGetReportData sets it.
        dataHandler = new Handler(dataThread.getLooper()) {
            @Override
            public void dispatchMessage(Message msg) {
                if (msg.what == 1) {
                    boolean isPayCall = (Boolean) msg.obj;
                    getReportData(isPayCall);
                }
            }
        };
    }

    /**
     * Holder idiom: the instance, and with it both threads, is created on the first getInstance
     * call.
     */
    public static class SingletonHolder {
        public static final ReportManager INSTANCE = new ReportManager();
        public static ReportManager getInstance() {
            return INSTANCE;
        }
    }

    public static ReportManager getInstance() {
        return SingletonHolder.getInstance();
    }

    /**
     * The delay is in seconds; the task runs on the report thread.
     */
    public final void postDelayed(int delay, Runnable task) {
        if (reportHandler != null) {
            reportHandler.postDelayed(task, delay * 1000L);
        }
    }

    /**
     * Queues a poll on the data thread after time seconds, always as a pay call, so its failures
     * keep retrying.
     */
    public final void scheduleGetReportData(int time) {
        LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", String.format("executeGetReportData providerIds:%s time:%s retryIndex:%s", reportQueue.toJson(), time, retryCount));
        if (dataHandler != null) {
            Message message = Message.obtain();
            message.what = 1;
            message.obj = true;
            dataHandler.sendMessageDelayed(message, time * 1000L);
        }
    }

    // Exponential backoff in seconds, capped at 600
    public final int computeDelay(int basicDelay, int delayIndex, int count) {
        // With the defaults 5 and 2: count 1 gives 5, count 2 gives 10, count 3 gives 20, count 5
        // gives 80. With basicDelay 60 and delayIndex 5, count 3 gives 60*25=1500, which is capped
        // to 600.
        int result = (int) (basicDelay * Math.pow(delayIndex, (count - 1)));
        if (result > 600) {
            result = 600;
        }
        return result;
    }

    /**
     * Schedules delivery of one entry after its delay_time seconds; a null entry is ignored after
     * logging.
     */
    public final void setReportData(final ReportData reportData) {
        LogUtil.terminal(
                new CGNormalReportLog
                        .Builder("CGReportDataToChannel", CGBaseLogBean.PAYMENT_MODULE)
                        .logLevel(CGLog.LogLevel.d).logs("start setReportData")
                        .build()
        );
        if (reportData == null) {
            return;
        }
        postDelayed(reportData.getDelayTime(), new Runnable() {
            @Override
            public void run() {
                SendData sendData = reportData.getSendData();
                boolean isDataSuccess = sendData != null;
                // Entries without SendData, or arriving while no listener is set, are dropped with
                // no result report.
                if (isDataSuccess && listener != null) {
                    // The blacklist applies only outside production; in production every user's
                    // data is delivered.
                    if (blacklist != null && blacklist.contains(ActivityProvider.getUserId()) && !RuntimeConstantsUtils.isProduction()) {
                        LogUtil.terminal(
                                new CGNormalReportLog
                                        .Builder("CGReportDataToChannel", CGBaseLogBean.PAYMENT_MODULE)
                                        .logLevel(CGLog.LogLevel.d)
                                        .logs("Blacklist:Do not send data to channel:" + reportData)
                                        .build()
                        );
                    } else {
                        LogUtil.terminal(
                                new CGNormalReportLog
                                        .Builder("CGReportDataToChannel", CGBaseLogBean.PAYMENT_MODULE)
                                        .logLevel(CGLog.LogLevel.d)
                                        .logs("send data to channel:" + reportData)
                                        .build()
                        );
                        listener.onReportReady(sendData);
                    }
                    // Reached for blacklisted users as well, so the server gets a result whether
                    // or not the listener was called.
                    sendResultReport(reportData.getReportId());
                }
            }
        });
    }

    /**
     * Posts report_id with result 3 to host plus resultPath, signed over the same params; the
     * response is only logged.
     */
    public final void sendResultReport(String reportId) {
        LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", "reportResult start:" + reportId);
        HashMap<String, String> params = new HashMap<>();
        params.put("report_id", reportId);
        params.put("result", "3");
        String url = reportHost + resultPath;

        CGJsonRequest request = new CGJsonRequest(url, 5000, params,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", "reportResult response:" + response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", "reportResult error:" + error.getMessage());
                    }
                });
        // The signature is computed from params, so every parameter must be added before this
        // line.
        request.setAuth(EncryptionUtils.makeSignatureV3(params));
        NetworkUtils.add(request);
    }

    /**
     * Polls for the logged-in user's report data. isPayCall adds the pending provider order ids
     * and turns on retrying after failure, empty data, or ids still pending.
     */
    public final void getReportData(final boolean isPayCall) {
        LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", "getReportData start:" + isPayCall);
        // No user id means no request and no retry.
        if (TextUtils.isEmpty(ActivityProvider.getUserId())) {
            LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", "getReportData no login" + isPayCall);
            return;
        }
        if (!(TextUtils.isEmpty(reportHost) || TextUtils.isEmpty(reportPath))) {
            HashMap params = new HashMap();
            params.put("game_id", ActivityProvider.getGameId());
            params.put("user_id", ActivityProvider.getUserId());
            // Order ids are sent only on pay calls with a non-empty queue, as a JSON array string.
            if (reportQueue != null && reportQueue.size() > 0 && isPayCall) {
                LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", String.format("getReportData providerIdContainer :%s", reportQueue.toJson()));
                params.put("provider_order_ids", reportQueue.toJson());
            }
            params.put("report_type", "2");
            params.put("tag", ChannelUtil.getChannel(ActivityProvider.getContext()));
            CGJsonRequest request = new CGJsonRequest(reportHost + reportPath, 5000, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", String.format("response :%s", response));
                            // No response, or a status other than 1, counts as a failure.
                            if (response == null || response.optInt("status") != 1) {
                                if (isPayCall) {
                                    retryGetReportData();
                                }
                            } else {
                                JSONObject orderDataList = response.optJSONObject("data");
                                // data is an object keyed by provider order id; each value holds
                                // is_delivery_data and a report_data array.
                                if (orderDataList == null || orderDataList.length() <= 0) {
                                    if (isPayCall) {
                                        retryGetReportData();
                                    }
                                } else {
                                    // Any non-empty data resets the backoff, even if ids remain
                                    // pending.
                                    retryCount.set(0);
                                    Iterator<String> iterator = orderDataList.keys();
                                    while (iterator.hasNext()) {
                                        String key = iterator.next();
                                        JSONObject orderData = orderDataList.optJSONObject(key);
                                        if (orderData != null) {
                                            String isDeliveryData = orderData.optString("is_delivery_data");
                                            // An order marked as delivered leaves the queue even
                                            // when it has no report entries.
                                            if ("1".equals(isDeliveryData)) {
                                                reportQueue.remove(key);
                                            }
                                            JSONArray reportDataList = orderData.optJSONArray("report_data");
                                            if (reportDataList != null && reportDataList.length() > 0) {
                                                // An order with report entries leaves the queue
                                                // whatever their is_report values are.
                                                reportQueue.remove(key);
                                                for (int i = 0; i < reportDataList.length(); i++) {
                                                    JSONObject reportData = reportDataList.optJSONObject(i);
                                                    if (reportData != null) {
                                                        ReportData data = ReportData.fromJson(reportData);
                                                        String isReport = data.getIsReport();
                                                        // Only entries with is_report "1" are scheduled, and
                                                        // each one runs after its own delay_time.
                                                        if ("1".equals(isReport)) {
                                                            setReportData(data);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Ids still pending after this pass start another backoff
                                    // round.
                                    if (isPayCall && reportQueue.size() > 0) {
                                        retryGetReportData();
                                    }
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", String.format("isPayCall:%s,getReportData error:%s", isPayCall, error.getMessage()));
                            // Network and server errors retry only on pay calls; other polls stop
                            // here after logging.
                            if (isPayCall) {
                                retryGetReportData();
                            }
                        }
                    });
            request.setAuth(EncryptionUtils.makeSignatureV3(params));
            NetworkUtils.add(request);
        } else {
            LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", "getReportData reportHost or getReportDataPath is null:" + isPayCall);
        }
    }

    /**
     * The count is incremented first, so the first retry uses count 1 and waits basicDelay
     * seconds. With the defaults, the waits are 5, 10, 20, 40 and 80 seconds, and the sixth
     * failure clears the queue.
     */
    public final void retryGetReportData() {
        retryCount.incrementAndGet();
        if (retryCount.get() <= retryLimit) {
            scheduleGetReportData(computeDelay(basicDelay, delayIndex,
                    retryCount.get()));
        } else {
            // When retries run out, the pending ids are dropped so later polls send none of them,
            // and the count starts again for the next payment's polls.
            reportQueue.clear();
            retryCount.set(0);
        }
    }

    /**
     * For example, clamp(0, 1, 10) is 1 and clamp(42, 1, 10) is 10.
     */
    public static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Reads the host, paths and tuning values from a JSON string. optString gives empty strings
     * for missing keys, which makes getReportData skip its request. A string that fails to parse
     * as JSON is logged and changes nothing.
     */
    public void parseConfig(String config) {
        LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", String.format("custom_report:%s", config));
        try {
            JSONObject object = new JSONObject(config);
            reportHost = object.optString("android_report_host");
            reportPath = object.optString("android_get_report_data");
            resultPath = object.optString("android_report_result");
            numberOfOrders = clamp(
                    object.optInt("android_report_number_of_orders", 5),
                    1, 10);
            initialDelay = clamp(
                    object.optInt("android_report_initial_delay", 30),
                    1, 300);
            basicDelay = clamp(
                    object.optInt("android_report_basic_delay", 5),
                    1, 60);
            // delayIndex is at least 2, so each backoff step is longer than the last until the 600
            // cap.
            delayIndex = clamp(
                    object.optInt("android_report_delay_index", 2),
                    2, 5);
            retryLimit = clamp(
                    object.optInt("android_report_retry_count", 5),
                    1, 10);
            // A missing or empty fpid_blacklist keeps any earlier list; a non-empty one replaces
            // it.
            if (object.has("fpid_blacklist")) {
                JSONArray jsonArray = object.optJSONArray("fpid_blacklist");
                if (jsonArray != null && jsonArray.length() > 0) {
                    blacklist = new ArrayList<>(jsonArray.length());
                    for (int i = 0; i < jsonArray.length(); i++) {
                        blacklist.add(jsonArray.getString(i));
                    }
                }
            }

            // The queue takes numberOfOrders as its maxSize.
            if (reportQueue != null) {
                reportQueue.setMaxSize(numberOfOrders);
            }
        } catch (Exception e) {
            LogUtil.terminal(LogUtil.LogType.d, null, "CGReportDataToChannel", String.format("custom_reporting error:%s", e.getMessage()));
        }
    }


}
