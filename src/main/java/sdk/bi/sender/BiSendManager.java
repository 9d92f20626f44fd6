/*
 * Keeps analytics events in a queue on disk and uploads them one at a time over HTTP. initQueue
 * and enqueue run on a submit pool: it loads the saved queue, adds new events and writes the whole
 * queue back to disk. flush hands sendNext to a single-thread send pool. sendNext peeks at the
 * head and, guarded by the sending flag, passes it to sendBean, which picks the tag and key from
 * the element's prefix, signs the URL and queues a Volley request. Success removes the head and
 * sends the next event; failure keeps the head and schedules a retry through a main-thread
 * handler, so events leave the queue in order.
 */
package sdk.bi.sender;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.bi.BiConfig;
import com.caltanix.sdk.bi.CGBi;
import com.caltanix.sdk.bi.data.CGBiSendQueueBean;
import com.caltanix.sdk.bi.events.EventTag;
import com.caltanix.sdk.internal.CGStringRequest;
import com.caltanix.sdk.typecollection.BiSingleEventName;
import com.caltanix.sdk.utils.DateReqestNetworkUtils;
import com.caltanix.sdk.utils.DeviceUtils;
import com.caltanix.sdk.utils.LocalStorageUtils;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.LogUtils.CGLog;
import com.caltanix.sdk.utils.LogUtils.bean.CGBaseLogBean;
import com.caltanix.sdk.utils.LogUtils.bean.CGNormalReportLog;
import com.caltanix.sdk.utils.ObjectStorageUtils;
import com.caltanix.sdk.utils.SystemUtil;
import com.caltanix.sdk.utils.ThreadUtils.CGThreadFactory;
import com.caltanix.sdk.utils.VerificationTool.VerificationUtils;

import java.io.File;
import java.util.Deque;
import java.util.LinkedList;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * One instance owns both pools, the queue and the retry handler; constructing it starts loading
 * the saved queue at once.
 */
public class BiSendManager {


    public final static String TAG = BiSendManager.class.getSimpleName()
            + " [BI_FUN_TAG]";
    /**
     * Name of the app-private file that holds the serialized queue; loadQueue reads it, and
     * enqueue and removeHeadAndSend rewrite the whole queue to it after each change.
     */
    private final static String STORAGE_QUEUE_NAME = "BiStorageQueue";

    /**
     * Shared between the submit and send threads; each read-modify-write locks on this deque
     * itself. The head is the event being sent or the next one to send. Elements read from file
     * are not checked until sendNext.
     */
    public Deque<CGBiSendQueueBean> storageQueue;
    public BiConfig biConfig;
    /**
     * True while a request is in flight or a failed one waits for its retry; sendNext starts a
     * send only when it flips this from false to true. It is assigned inside initQueue's task, so
     * it is null until that task has run.
     */
    public AtomicBoolean sending;
    public ExecutorService sendExecutor;
    public ExecutorService submitExecutor;
    public Handler retryHandler;
    /**
     * Message code for the delayed retry; checking hasMessages on it keeps at most one retry
     * pending.
     */
    private static final int SEND_RETRY = 101;
    public Context context;

    public BiSendManager(Context context, BiConfig config) {
        this.biConfig = config;
        this.context = context;
        int corePools = Runtime.getRuntime().availableProcessors();
        // With a core size of zero and an unbounded queue, ThreadPoolExecutor starts a worker only
        // when none is running, so these tasks run one after another in the order they were
        // submitted. That order lets initQueue's task finish before later enqueue and flush tasks
        // touch the queue.
        this.submitExecutor = new ThreadPoolExecutor(
                0, corePools + 1
                , 0L
                , TimeUnit.MILLISECONDS
                , new LinkedBlockingQueue<Runnable>()
                , new CGThreadFactory(TAG, "submitPool")
                , new ThreadPoolExecutor.AbortPolicy());

        // A single thread runs sendNext, removeHeadAndSend and resetSending one at a time, so
        // these paths never work on the head at the same moment.
        this.sendExecutor = new ThreadPoolExecutor(
                1, 1
                , 0L
                , TimeUnit.MILLISECONDS
                , new LinkedBlockingQueue<Runnable>()
                , new CGThreadFactory(TAG, "sendPool")
                , new ThreadPoolExecutor.AbortPolicy());

        // Submitted before any enqueue or flush task can be, so the in-order submit pool loads the
        // queue and creates the sending flag first.
        this.initQueue();

        // Runs on the main looper and acts only on SEND_RETRY, which the error listener posts with
        // a delay; the retry work itself is moved back onto the send pool.
        this.retryHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case SEND_RETRY:
                        LogUtil.terminal( new CGNormalReportLog.Builder(
                                getTag(),
                                CGBi.LOG_TAG)
                                .logLevel(CGLog.LogLevel.d)
                                .logs("Handler SEND_RETRY start runnable.")
                                .build());
                        // Clears the sending flag that the failed request left set, then tries the
                        // head again.
                        resetSendingAsync();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * The append runs on the submit pool, so the caller never waits on the disk write. If the
     * queue were still null at that point, the event would be dropped.
     */
    public void enqueue(final String element) {

        runOnSubmitPool(new Runnable() {
            @Override
            public void run() {
                if (storageQueue != null) {
                    synchronized (storageQueue) {
                        CGBiSendQueueBean bean = new CGBiSendQueueBean();
                        // This timestamp later goes into both the URL and the signature, so it is
                        // fixed when the event is queued, not when it is sent.
                        bean.timeStamp = String.valueOf(SystemUtil.getAppLiveTime());
                        bean.element = element;
                        // Records the user id current at enqueue time; prepareBean returns beans
                        // with a non-empty uid unchanged.
                        bean.uid = CGBi.mUid;
                        storageQueue.add(bean);
                        try {
                            // Writes the whole deque, not just the new element, so the file
                            // matches memory, including the head still being sent.
                            ObjectStorageUtils.writeState(storageQueue, context,
                                    STORAGE_QUEUE_NAME);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        });
    }

    /**
     * Drops the task without any error when the executor is null or shut down; an OutOfMemoryError
     * while submitting is printed and swallowed.
     */
    public final void runOnSendPool(Runnable runnable){
        try {
            if (sendExecutor!=null &&!sendExecutor.isShutdown()) {
                sendExecutor.submit(runnable);
            }
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    public final void runOnSubmitPool(Runnable runnable){
        try {
            if (submitExecutor!=null &&!submitExecutor.isShutdown()) {
                submitExecutor.submit(runnable);
            }
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }
    }

    public void initQueue() {
        runOnSubmitPool(new Runnable() {
            @Override
            public void run() {
                // Created in the same submit-pool task as the load, so the flag and the queue
                // become available together.
                sending = new AtomicBoolean();
                loadQueue();
            }
        });
    }


    /**
     * Edits the bean in place and returns it. If the uid is already set, nothing changes.
     * Otherwise, when a created_ts record is stored, its fpid becomes user_id, and the smaller of
     * the local first-launch time and the server creation time becomes properties.install_ts. Any
     * parse failure, such as a body that is not JSON or has no properties object, is printed, and
     * the bean is returned unchanged.
     */
    public final CGBiSendQueueBean prepareBean(CGBiSendQueueBean bean) {

        if (null == bean) {
            return bean;
        }
        try {
            // Strip the event prefix; it is put back in front of the edited JSON below.
            String element = bean.element;
            // This default applies when no known prefix matches, so such an element is rewritten
            // with the Core prefix in front.
            String tag = EventTag.Core.name();
            if (element.startsWith(EventTag.Core.name())) {
                element = element.replaceFirst(EventTag.Core.name(), "");
                tag = EventTag.Core.name();
            } else if (element.startsWith(EventTag.Custom.name())) {
                element = element.replaceFirst(EventTag.Custom.name(), "");
                tag = EventTag.Custom.name();
            } else if (element.startsWith(BiSingleEventName.ad_revdata.name())) {
                element = element.replaceFirst(BiSingleEventName.ad_revdata.name(), "");
                tag = BiSingleEventName.ad_revdata.name();
            } else if (element.startsWith(BiSingleEventName.sdk_collection.name())) {
                element = element.replaceFirst(BiSingleEventName.sdk_collection.name(), "");
                tag = BiSingleEventName.sdk_collection.name();
            } else if (element.startsWith(BiSingleEventName.self_attribution_event.name())) {
                element = element.replaceFirst(BiSingleEventName.self_attribution_event.name(), "");
                tag = BiSingleEventName.self_attribution_event.name();
            } else if (element.startsWith(BiSingleEventName.delivered.name())) {
                element = element.replaceFirst(BiSingleEventName.delivered.name(), "");
                tag = BiSingleEventName.delivered.name();
            } else if (element.startsWith(BiSingleEventName.open.name())) {
                element = element.replaceFirst(BiSingleEventName.open.name(), "");
                tag = BiSingleEventName.open.name();
            } else if (element.startsWith(BiSingleEventName.redeem_shortLink.name())) {
                element = element.replaceFirst(BiSingleEventName.redeem_shortLink.name(), "");
                tag = BiSingleEventName.redeem_shortLink.name();
            } else if (element.startsWith(BiSingleEventName.share_shortlink.name())) {
                element = element.replaceFirst(BiSingleEventName.share_shortlink.name(), "");
                tag = BiSingleEventName.share_shortlink.name();
            } else if (element.startsWith(BiSingleEventName.installed_from_shortlink.name())) {
                element = element.replaceFirst(BiSingleEventName.installed_from_shortlink.name(), "");
                tag = BiSingleEventName.installed_from_shortlink.name();
            } else if (element.startsWith(BiSingleEventName.login_from_shortlink.name())) {
                element = element.replaceFirst(BiSingleEventName.login_from_shortlink.name(), "");
                tag = BiSingleEventName.login_from_shortlink.name();
            } else if (element.startsWith(BiSingleEventName.redeem_fb_shareImage.name())) {
                element = element.replaceFirst(BiSingleEventName.redeem_fb_shareImage.name(), "");
                tag = BiSingleEventName.redeem_fb_shareImage.name();
            } else if (element.startsWith(BiSingleEventName.share_fb_shareImage.name())) {
                element = element.replaceFirst(BiSingleEventName.share_fb_shareImage.name(), "");
                tag = BiSingleEventName.share_fb_shareImage.name();
            }
            JSONObject obj = new JSONObject(element);

            String uid = bean.uid;
            if (!TextUtils.isEmpty(uid)) {
                return bean;
            }
            Context context = ActivityProvider.getContext();
            // Holds a JSON object with created_ts and fpid; when nothing is stored, the empty
            // default skips the user fields.
            String userIdCreateTsStr = LocalStorageUtils.retrieve(context,
                    "created_ts", "");
            long localFpidCreateTs = LocalStorageUtils.getFirstLaunchTs(context);
            if (!TextUtils.isEmpty(userIdCreateTsStr)) {
                JSONObject userIdCreateTsJson = new JSONObject(userIdCreateTsStr);
                long serverFpidCreateTs = Long.parseLong(userIdCreateTsJson.getString(
                        "created_ts"));
                // The earlier time wins: a local first launch of 1000 and a server time of 1500
                // give install_ts 1000.
                long userIdCreateTs = Math.min(localFpidCreateTs, serverFpidCreateTs);
                obj.put("user_id", userIdCreateTsJson.getString(
                        "fpid"));
                JSONObject properties = obj.getJSONObject("properties");
                LogUtil.terminal( new CGNormalReportLog.Builder(
                        CGBi.LOG_TAG,
                        CGBaseLogBean.BI_MODULE)
                        .module(CGBaseLogBean.BI_MODULE)
                        .logLevel(CGLog.LogLevel.d)
                        .logs("userIdCreateTs:" + userIdCreateTs)
                        .build());
                properties.put("install_ts", userIdCreateTs);
                obj.put("properties", properties);
            }
            bean.uid = uid;

            // Puts the prefix back so sendBean can still route the event; tag Custom and body
            // {"a":1} become Custom{"a":1}.
            bean.element = String.format(Locale.getDefault(), "%s%s", tag, obj.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Locks on the manager, not on the deque, because storageQueue itself is replaced here. A
     * missing file or a failed read leaves an empty LinkedList, so later code always finds a
     * queue.
     */
    public final synchronized void loadQueue() {

        if (context != null) {
            File file = context.getFileStreamPath(STORAGE_QUEUE_NAME);
            if (file.exists()) {
                try {
                    // The unchecked cast accepts whatever was serialized; sendNext checks each
                    // element's type as it reaches the head.
                    storageQueue = (Deque<CGBiSendQueueBean>) ObjectStorageUtils
                            .readState(context, STORAGE_QUEUE_NAME);
                } catch (Exception e) {
                    storageQueue = null;
                    e.printStackTrace();
                }
            }
        }
        if (storageQueue == null) {
            storageQueue = new LinkedList<>();
        }
    }

    /**
     * The head stays in the queue, and in the saved file, while it is sent; only removeHeadAndSend
     * takes it off after a response. getAndSet(true) lets a single caller at a time start a
     * request.
     */
    public final void sendNext() {
        if (storageQueue != null) {
            synchronized (storageQueue) {
                if (!this.storageQueue.isEmpty() && !this.sending.getAndSet(true)) {
                    try {
                        Object object = this.storageQueue.peek();
                        if (object != null) {
                            // Older stored queues may still hold plain strings.
                            CGBiSendQueueBean bean = null;
                            // Strings are wrapped in memory only; the wrapper gets the current
                            // live time as its timestamp and an empty uid, so prepareBean may
                            // still add user fields.
                            if (object instanceof CGBiSendQueueBean) {
                                bean = (CGBiSendQueueBean) object;
                            } else {
                                bean = new CGBiSendQueueBean();
                                bean.timeStamp = String.valueOf(SystemUtil.getAppLiveTime());
                                bean.element = (String) object;
                                bean.uid = "";
                            }
                            // From here sendBean owns the flag: it releases it on early exits, and
                            // the response paths release it through removeHeadAsync or the retry.
                            this.sendBean(bean);
                        } else {
                            // A null head is discarded and the flag released; the next sendNext
                            // call moves on to the following element.
                            storageQueue.poll();
                            this.sending.set(false);
                        }

                    } catch (Exception e) {
                        LogUtil.terminal( new CGNormalReportLog.Builder(
                                TAG,
                                CGBi.LOG_TAG)
                                .logLevel(CGLog.LogLevel.e)
                                .logs("storageQueue: error " + e.getMessage())
                                .build());
                        // An element that cannot be handled, such as a stored object that is
                        // neither a bean nor a string, is dropped from memory so the queue does
                        // not stall on it.
                        storageQueue.poll();
                        this.sending.set(false);
                    }

                }
            }

        } else {
            LogUtil.terminal( new CGNormalReportLog.Builder(
                    TAG,
                    CGBi.LOG_TAG)
                    .logLevel(CGLog.LogLevel.d)
                    .logs("storageQueue: null ")
                    .build());
        }
    }

    /**
     * Reached from the success listener through removeHeadAsync. It removes the event just sent,
     * saves the queue and starts the next send, so a non-empty queue drains one request at a time.
     */
    public final void removeHeadAndSend() {
        if (storageQueue != null) {
            synchronized (storageQueue) {
                if (!storageQueue.isEmpty()) {
                    storageQueue.removeFirst();
                    try {
                        ObjectStorageUtils.writeState(storageQueue, context,
                                STORAGE_QUEUE_NAME);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The flag must be cleared before sendNext, which would otherwise see a
                    // request in flight and return without sending.
                    this.sending.set(false);
                    this.sendNext();
                }
            }
        }
    }

    public void flush(){
        // through the submit pool, so the events enqueued before this call are in the queue
        runOnSubmitPool(new Runnable() {
            @Override
            public void run() {
                runOnSendPool(new Runnable() {
                    @Override
                    public void run() {
                        sendNext();
                    }
                });
            }
        });
    }

    /**
     * Moves from the Volley callback onto the send pool, so head removal does not overlap other
     * sendNext calls.
     */
    public final void removeHeadAsync(){
        runOnSendPool(new Runnable() {
            @Override
            public void run() {
                removeHeadAndSend();
            }
        });
    }

    /**
     * Called from the main-thread retry handler; like removeHeadAsync, it moves the work onto the
     * send pool.
     */
    public final void resetSendingAsync(){
        runOnSendPool(new Runnable() {
            @Override
            public void run() {
                resetSending();
            }
        });
    }

    /**
     * This runs with `sending` already set by sendNext. The response handlers release it, and so
     * do the offline branch and a missing config, tag, key or endpoint.
     */
    public final void sendBean(CGBiSendQueueBean bean) {
        if (bean == null) {
            return;
        }
        if (biConfig == null) {
            LogUtil.terminal( new CGNormalReportLog.Builder(TAG, CGBi.LOG_TAG)
                            .logLevel(CGLog.LogLevel.d)
                    .logs("RUM events flushed, RumConfig==null")
                    .build());
            sending.set(false);
            return;
        }
        // Read at call time, so a config given to updateConfig applies from the next send.
        String tag2send = biConfig.getAppTag();
        final String key = biConfig.getAppKey();
        final String endpoint = biConfig.getEndpoint();
        if (TextUtils.isEmpty(tag2send)) {
            LogUtil.terminal( new CGNormalReportLog.Builder(TAG, CGBi.LOG_TAG)
                            .logLevel(CGLog.LogLevel.d)
                    .logs("Bi events flushed, appTag==null")
                    .build());
            sending.set(false);
            return;
        } else if (TextUtils.isEmpty(key)) {
            LogUtil.terminal( new CGNormalReportLog.Builder(TAG, CGBi.LOG_TAG)
                            .logLevel(CGLog.LogLevel.d)
                    .logs("Bi events flushed, appKey==null")
                    .build());
            sending.set(false);
            return;
        } else if (endpoint == null) {
            LogUtil.terminal( new CGNormalReportLog.Builder(TAG, CGBi.LOG_TAG)
                            .logLevel(CGLog.LogLevel.d)
                    .logs("Bi events flushed, endpoint==null")
                    .build());
            sending.set(false);
            return;
        }

        // prepareBean runs only when ActivityProvider asks for user fields; its output keeps the
        // prefix, which the branches below strip again.
        if (ActivityProvider.shouldFillBiUserInfo()) {
            bean = prepareBean(bean);
        }

        // Single events are sent with their own tag and key instead of the app's.
        String element = bean.element;
        // Core is the default, so an element with no known prefix is sent whole, under the app tag
        // with Core's suffix.
        String tag = tag2send + EventTag.Core.getTagSuffix();
        String key2send = key;
        if (element.startsWith(EventTag.Core.name())) {
            element = element.replaceFirst(EventTag.Core.name(), "");
            tag = tag2send + EventTag.Core.getTagSuffix();
        } else if (element.startsWith(EventTag.Custom.name())) {
            element = element.replaceFirst(EventTag.Custom.name(), "");
            tag = tag2send + EventTag.Custom.getTagSuffix();
        } else if (element.startsWith(BiSingleEventName.ad_revdata.name())) {
            element = element.replaceFirst(BiSingleEventName.ad_revdata.name(), "");
            // For single events, tag2send is overwritten only for the log line below; the URL uses
            // mtag, and the signature uses the event's own key.
            tag2send = BiSingleEventName.ad_revdata.getTag();
            key2send = BiSingleEventName.ad_revdata.getKey();
            tag = BiSingleEventName.ad_revdata.mtag;
        } else if (element.startsWith(BiSingleEventName.sdk_collection.name())) {
            element = element.replaceFirst(BiSingleEventName.sdk_collection.name(), "");
            tag2send = BiSingleEventName.sdk_collection.getTag();
            key2send = BiSingleEventName.sdk_collection.getKey();
            tag = BiSingleEventName.sdk_collection.mtag;
        } else if (element.startsWith(BiSingleEventName.self_attribution_event.name())) {
            element = element.replaceFirst(BiSingleEventName.self_attribution_event.name(), "");
            tag2send = BiSingleEventName.self_attribution_event.getTag();
            key2send = BiSingleEventName.self_attribution_event.getKey();
            tag = BiSingleEventName.self_attribution_event.mtag;
        } else if (element.startsWith(BiSingleEventName.delivered.name())) {
            element = element.replaceFirst(BiSingleEventName.delivered.name(), "");
            tag2send = BiSingleEventName.delivered.getTag();
            key2send = BiSingleEventName.delivered.getKey();
            tag = BiSingleEventName.delivered.mtag;
        } else if (element.startsWith(BiSingleEventName.open.name())) {
            element = element.replaceFirst(BiSingleEventName.open.name(), "");
            tag2send = BiSingleEventName.open.getTag();
            key2send = BiSingleEventName.open.getKey();
            tag = BiSingleEventName.open.mtag;
        } else if (element.startsWith(BiSingleEventName.redeem_shortLink.name())) {
            element = element.replaceFirst(BiSingleEventName.redeem_shortLink.name(), "");
            tag2send = BiSingleEventName.redeem_shortLink.getTag();
            key2send = BiSingleEventName.redeem_shortLink.getKey();
            tag = BiSingleEventName.redeem_shortLink.mtag;
        } else if (element.startsWith(BiSingleEventName.share_shortlink.name())) {
            element = element.replaceFirst(BiSingleEventName.share_shortlink.name(), "");
            tag2send = BiSingleEventName.share_shortlink.getTag();
            key2send = BiSingleEventName.share_shortlink.getKey();
            tag = BiSingleEventName.share_shortlink.mtag;
        } else if (element.startsWith(BiSingleEventName.installed_from_shortlink.name())) {
            element = element.replaceFirst(BiSingleEventName.installed_from_shortlink.name(), "");
            tag2send = BiSingleEventName.installed_from_shortlink.getTag();
            key2send = BiSingleEventName.installed_from_shortlink.getKey();
            tag = BiSingleEventName.installed_from_shortlink.mtag;
        } else if (element.startsWith(BiSingleEventName.login_from_shortlink.name())) {
            element = element.replaceFirst(BiSingleEventName.login_from_shortlink.name(), "");
            tag2send = BiSingleEventName.login_from_shortlink.getTag();
            key2send = BiSingleEventName.login_from_shortlink.getKey();
            tag = BiSingleEventName.login_from_shortlink.mtag;
        } else if (element.startsWith(BiSingleEventName.redeem_fb_shareImage.name())) {
            element = element.replaceFirst(BiSingleEventName.redeem_fb_shareImage.name(), "");
            tag2send = BiSingleEventName.redeem_fb_shareImage.getTag();
            key2send = BiSingleEventName.redeem_fb_shareImage.getKey();
            tag = BiSingleEventName.redeem_fb_shareImage.mtag;
        } else if (element.startsWith(BiSingleEventName.share_fb_shareImage.name())) {
            element = element.replaceFirst(BiSingleEventName.share_fb_shareImage.name(), "");
            tag2send = BiSingleEventName.share_fb_shareImage.getTag();
            key2send = BiSingleEventName.share_fb_shareImage.getKey();
            tag = BiSingleEventName.share_fb_shareImage.mtag;
        }
        String timeStamp = bean.timeStamp;
        // Computed from the same tag and timestamp placed in the URL, together with key2send,
        // which does not itself appear in the URL.
        String signature = DeviceUtils.makeSignature(tag, timeStamp, key2send);
        // With endpoint E, tag T and timestamp 42 this yields
        // E?tag=T&timestamp=42&num=1&signature=S; num is always 1 because each request carries one
        // event.
        final StringBuilder urlBuilder = new StringBuilder(endpoint).append("?")
                .append("tag=").append(tag).append("&")
                .append("timestamp=").append(timeStamp).append("&")
                .append("num=").append(1).append("&")
                .append("signature=")
                .append(signature);

        // Collapses pairs of newlines in the body; replacement does not overlap, so three newlines
        // become two, not one.
        final String message = element.replaceAll("\n\n", "\n");

        LogUtil.terminal(LogUtil.LogType.d, null,
                TAG, String.format("Bi element send start: %s,%s",
                tag, tag2send));

        // Captured for the error log, which prints the element with whatever prefix it has.
        final CGBiSendQueueBean sendMsg = bean;

        CGStringRequest request = new CGStringRequest(urlBuilder.toString(),
                message, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {

                // Any successful response, even an empty one logged as "fail", counts as delivered
                // and removes the head.
                if (response == null || response.length() == 0) {
                    response = "fail";
                }
                String logMsg = String.format(Locale.getDefault(),
                        "BI events flushed %s, request:%s, message:%s",
                        response, urlBuilder, message);

                VerificationUtils.BiSendToPc("result", logMsg,1);

                LogUtil.terminal( new CGNormalReportLog.Builder(
                        CGBi.LOG_TAG,
                        CGBaseLogBean.BI_MODULE)
                        .logType(CGBi.isTraceBiToRum? CGLog.LogType.rum:null)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("sendBIData")
                        .eTag("bi-data-send-success")
                        .currentState("success")
                        .logs(logMsg)
                        .build());
                // Moves to the send pool to remove this event and continue with the next.
                removeHeadAsync();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.fillInStackTrace();
                String errorMsg = error.getLocalizedMessage();
                if (TextUtils.isEmpty(errorMsg)) {
                    errorMsg = error.getMessage();
                }

                VerificationUtils.BiSendToPc("result", "BI events flushed fail, onErrorResponse: " + errorMsg,0);

                LogUtil.terminal( new CGNormalReportLog.Builder(
                        CGBi.LOG_TAG,
                        CGBaseLogBean.BI_MODULE)
                        .logType(CGBi.isTraceBiToRum? CGLog.LogType.rum:null)
                        .logLevel(CGLog.LogLevel.d)
                        .methodName("sendBIData")
                        .eTag("bi-data-send-fail")
                        .logs(String.format(
                                "BI events flushed fail, onErrorResponse: %s \n sendMsg:%s"
                                , errorMsg, sendMsg.element
                        ))
                        .build());
                // On failure the head stays queued and sending stays true, so no other send starts
                // until the retry message clears the flag 30,000 ms later; the hasMessages check
                // keeps repeated failures from stacking retries.
                if(retryHandler != null){
                    if (!retryHandler.hasMessages(SEND_RETRY)) {
                        LogUtil.terminal( new CGNormalReportLog.Builder(
                                BiSendManager.getTag(),
                                CGBi.LOG_TAG)
                                .logLevel(CGLog.LogLevel.d)
                                .logs("overside max retry times, retry at 1 min")
                                .build());
                        retryHandler.sendEmptyMessageDelayed(SEND_RETRY, 30 * 1000);
                    }
                }

            }
        });

        // When offline, the request is never queued; the flag is released and the head waits for
        // the next flush or retry.
        if (SystemUtil.isNetworkConnected()) {
            DateReqestNetworkUtils.add(request);
        } else {
            sending.set(false);
        }
    }

    public final void resetSending() {
        // Null-checked because sending exists only once initQueue's task has run; the flag is
        // cleared regardless of its value, and the head is sent again.
        if (sending != null) {
            sending.set(false);
        }
        this.sendNext();
    }

    /**
     * sendBean reads this at each send; requests already built keep the tag, key and endpoint they
     * were made with.
     */
    public void updateConfig(BiConfig config) {
        this.biConfig = config;
    }
}
