package com.caltanix.sdk.domain;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonArray;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import domaincheck.DomainCheckTask;

@RunWith(RobolectricTestRunner.class)
public class CGDomainConnectivityCheckerTest {

    /** The first url that takes a connection wins; failures and a new network check again. */
    @Test
    public void findsTheFirstReachableUrlAndChecksAgain() throws Exception {
        CGDomainConnectivityChecker checker = CGDomainConnectivityChecker.getInstance();
        // Port 0 picks a free port; the socket accepts TCP connections without answering HTTP,
        // which is all the check needs for a url to count as reachable.
        ServerSocket open = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        String good = "http://127.0.0.1:" + open.getLocalPort() + "/log";
        BlockingQueue<String> found = new LinkedBlockingQueue<>();
        DomainCheckTask task = new DomainCheckTask(Arrays.asList("http://127.0.0.1:1/log", good), "bi",
                (error, url, ip) -> found.add(error == null ? url : error.name()));
        // One hour (3,600,000 ms), far longer than the test runs.
        task.setInterval(3600000);
        checker.addTask(task);
        assertEquals(good, found.poll(10, TimeUnit.SECONDS));

        // Three failure reports for the "bi" tag lead to a fresh check, which finds the same url
        // again.
        checker.reportRequestFailure("bi");
        checker.reportRequestFailure("bi");
        checker.reportRequestFailure("bi");
        assertEquals(good, found.poll(10, TimeUnit.SECONDS));

        // With the socket closed, neither url connects, so the check that follows a network change
        // reports ErrorUnspecific.
        open.close();
        checker.onNetworkAvailable();
        assertEquals("ErrorUnspecific", found.poll(10, TimeUnit.SECONDS));
    }

    /** With the IP check on, a url whose host doesn't answer is tried on the IP list's addresses. */
    @Test
    public void triesTheIpListWhenNoHostAnswers() throws Exception {
        CGDomainConnectivityChecker checker = CGDomainConnectivityChecker.getInstance();
        ServerSocket open = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        BlockingQueue<String> found = new LinkedBlockingQueue<>();
        // Names under the reserved .invalid domain never resolve, so this url can only succeed
        // when its host is replaced by an address from the IP list.
        DomainCheckTask task = new DomainCheckTask(Arrays.asList("http://nohost.invalid:" + open.getLocalPort() + "/log"), "ip",
                (error, url, ip) -> found.add(error == null ? url : error.name()));
        JsonArray ips = new JsonArray();
        ips.add("127.0.0.1");
        checker.setIpList(ips);
        try {
            checker.setOpenIpCheck(true);
            checker.addTask(task);
            assertEquals("http://127.0.0.1:" + open.getLocalPort() + "/log", found.poll(10, TimeUnit.SECONDS));
            checker.setOpenIpCheck(false);
            checker.addTask(task);
            assertEquals("ErrorUnspecific", found.poll(10, TimeUnit.SECONDS));
        } finally {
            checker.setOpenIpCheck(false);
            checker.setIpList(null);
            open.close();
        }
    }
}
