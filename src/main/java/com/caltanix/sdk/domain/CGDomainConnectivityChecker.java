package com.caltanix.sdk.domain;

import android.net.Uri;
import android.text.TextUtils;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.utils.LogUtil;
import com.caltanix.sdk.utils.SystemUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import domaincheck.DomainCheckTask;

/**
 * Finds, per module, the first url of its task whose host takes a TCP connection, and hands it to
 * the task's callback. With the IP check on, when no host answers, the urls are tried again with
 * their host replaced by each address of the IP list. Checks run on one background thread; a
 * task with an interval is checked again at that interval, and at once when the network comes
 * back or after repeated request failures of its module.
 */
public class CGDomainConnectivityChecker {
    private static final String TAG = "CGDomainConnectivityChecker";
    private static final int CONNECT_TIMEOUT = 3000;
    private static final int FAILURE_LIMIT = 3;
    private static final CGDomainConnectivityChecker INSTANCE = new CGDomainConnectivityChecker();

    /**
     * One thread runs every check, so checks never overlap and a re-check waits behind the one in
     * progress.
     */
    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Map<String, DomainCheckTask> tasks = new ConcurrentHashMap<>();
    private final Map<String, ScheduledFuture<?>> schedules = new ConcurrentHashMap<>();
    private final Map<String, Integer> failures = new ConcurrentHashMap<>();
    private volatile boolean debug;
    private volatile boolean openIpCheck;
    private volatile JsonArray ipList;

    public static CGDomainConnectivityChecker getInstance() {
        return INSTANCE;
    }

    /**
     * Checks the task now. A task with an interval replaces the module's earlier one and is kept
     * for the re-checks; a task without one is checked once.
     */
    public void addTask(final DomainCheckTask task) {
        Runnable check = new Runnable() {
            @Override
            public void run() {
                check(task);
            }
        };
        // Only tasks with an interval are kept in tasks, so only they are re-checked when the
        // network returns or requests fail.
        if (task.getInterval() > 0) {
            String module = task.getModule();
            tasks.put(module, task);
            failures.remove(module);
            ScheduledFuture<?> old = schedules.remove(module);
            if (old != null) {
                // false lets a check that is already running finish; the new schedule's first run
                // then waits behind it on the one thread.
                old.cancel(false);
            }
            // Delay 0 checks at once. The fixed delay counts from the end of each check, so slow
            // connects never stack runs.
            schedules.put(module, executor.scheduleWithFixedDelay(check, 0, task.getInterval(), TimeUnit.MILLISECONDS));
        } else {
            executor.execute(check);
        }
    }

    public void onNetworkAvailable() {
        for (DomainCheckTask task : tasks.values()) {
            recheck(task);
        }
    }

    /**
     * After FAILURE_LIMIT failed requests the module's urls are checked again.
     */
    public void reportRequestFailure(String module) {
        Integer count = failures.get(module);
        count = count == null ? 1 : count + 1;
        DomainCheckTask task = tasks.get(module);
        // With FAILURE_LIMIT 3, failures 1 and 2 are stored, and the third triggers a re-check and
        // resets the count. A module with no kept task only keeps counting.
        if (count >= FAILURE_LIMIT && task != null) {
            failures.remove(module);
            recheck(task);
        } else {
            failures.put(module, count);
        }
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    public void setOpenIpCheck(boolean openIpCheck) {
        this.openIpCheck = openIpCheck;
    }

    public void setIpList(JsonArray ipList) {
        this.ipList = ipList;
    }

    private void recheck(final DomainCheckTask task) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                check(task);
            }
        });
    }

    private void check(DomainCheckTask task) {
        // This is a copy, so IP variants are appended after the task's own urls without changing
        // the task's list.
        List<String> urls = new ArrayList<>(task.getUrls());
        // Read once so that a concurrent setIpList cannot change the list mid-check.
        JsonArray ips = ipList;
        if (openIpCheck && ips != null) {
            for (String url : task.getUrls()) {
                String host = TextUtils.isEmpty(url) ? null : toUri(url).getHost();
                if (TextUtils.isEmpty(host)) {
                    continue;
                }
                // Only the first occurrence of the host text is replaced; scheme, port and path
                // stay as they are.
                int at = url.indexOf(host);
                for (JsonElement ip : ips) {
                    urls.add(url.substring(0, at) + ip.getAsString() + url.substring(at + host.length()));
                }
            }
        }
        // The first url that connects wins, and the rest are not tried.
        for (String url : urls) {
            if (isReachable(url)) {
                task.getCallback().domainConnectivityCheckCallback(null, url, null);
                return;
            }
        }
        LogUtil.terminal(LogUtil.LogType.e, null, TAG, task.getModule() + " no reachable domain in " + task.getUrls());
        // On failure the callback gets an empty url, never null.
        task.getCallback().domainConnectivityCheckCallback(CGError.ErrorUnspecific, "", null);
    }

    private boolean isReachable(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        Uri uri = toUri(url);
        // getPort is -1 when the url names no port. Then http uses 80 and every other scheme uses
        // 443.
        int port = uri.getPort() > 0 ? uri.getPort() : ("http".equals(uri.getScheme()) ? 80 : 443);
        boolean reachable = !TextUtils.isEmpty(uri.getHost())
                && SystemUtil.checkDomainConnectivity(uri.getHost(), port, CONNECT_TIMEOUT);
        if (debug) {
            LogUtil.terminal(LogUtil.LogType.d, null, TAG, String.format("%s reachable:%s", url, reachable));
        }
        return reachable;
    }

    private static Uri toUri(String url) {
        // A url without a scheme gets https so that Uri can find its host; a bare "host/path"
        // parses with a null host.
        return Uri.parse(url.contains("://") ? url : "https://" + url);
    }
}
