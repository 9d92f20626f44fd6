/*
 * Stand-in for the SDK's backend servers (the log/RUM collector here; the config, BI, short-link
 * and report servers through its services). It is not the real service: a small HTTP server on
 * this machine's loopback (127.0.0.1, a free port) that answers from what it is sent and keeps
 * every request it received (path, query, headers, body) for the caller to read. Point the SDK's
 * settings at url(path).
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** One request as received. Header names are lowercase. */
    public static class Received {
        public final String method;
        public final String path;
        public final String query;
        public final Map<String, String> headers;
        public final String body;

        Received(String method, String path, String query, Map<String, String> headers, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }
    }

    /** Answers one request: returns the body to send with status 200. */
    public interface Endpoint {
        String answer(Received request, BackendServer server) throws Exception;
    }

    private final HttpServer http;
    public final ConfigService configService = new ConfigService();
    public final ReportService reportService = new ReportService();
    public final ShortLinkService shortLinkService = new ShortLinkService(configService);
    public final BiService biService = new BiService();
    private final List<Received> received = new ArrayList<>();

    public BackendServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        endpoints();
        http.start();
        configService.listenOn443();
    }

    /** The endpoints, one per line. */
    private void endpoints() {
        // RUM/log collector (CGRum's "endpoint"): keeps the trace, answers with the count kept.
        add("/log", (r, s) -> "{\"status\":1,\"count\":" + s.requests("/log").size() + "}");
        // CDN list, config, time (ConfigUtils) and payment reports (ReportManager)
        add("/cdn", configService::cdn);
        add("/config", configService::config);
        add("/ts", configService::time);
        add("/report/data", reportService::poll);
        add("/report/result", reportService::result);
        // short links: build one for a payload, look up a code's payload (ShortLinkHandler)
        add("/shortlink/build", shortLinkService::build);
        add("/shortlink/payload", shortLinkService::payload);
        // BI collector (CGBi's endpoint: a BI domain + "log")
        add("/bi/log", biService::event);
    }

    public void add(String path, Endpoint endpoint) {
        http.createContext(path, exchange -> handle(exchange, endpoint));
    }

    private void handle(HttpExchange exchange, Endpoint endpoint) throws IOException {
        Map<String, String> headers = new HashMap<>();
        exchange.getRequestHeaders().forEach((k, v) -> headers.put(k.toLowerCase(), String.join(",", v)));
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        Received request = new Received(exchange.getRequestMethod(), exchange.getRequestURI().getPath(),
                exchange.getRequestURI().getRawQuery(), headers, body);
        synchronized (received) {
            received.add(request);
            received.notifyAll();
        }
        int status = 200;
        String answer;
        try {
            answer = endpoint.answer(request, this);
        } catch (Exception e) {
            status = 400;
            answer = "{\"status\":0,\"error\":\"" + e + "\"}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** "http://127.0.0.1:port" + path. */
    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public List<Received> requests(String path) {
        List<Received> list = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.path.equals(path)) {
                    list.add(r);
                }
            }
        }
        return list;
    }

    /** Waits up to timeoutMs until count requests to path have arrived; returns those there are. */
    public List<Received> await(String path, int count, long timeoutMs) throws InterruptedException {
        long end = System.nanoTime() + TimeUnit.MILLISECONDS.toNanos(timeoutMs);
        synchronized (received) {
            while (requests(path).size() < count && System.nanoTime() < end) {
                received.wait(Math.max(1, TimeUnit.NANOSECONDS.toMillis(end - System.nanoTime())));
            }
        }
        return requests(path);
    }

    public void stop() {
        http.stop(0);
        configService.stop();
    }

    /** The hex MD5 of the UTF-8 text, as the SDK signs requests. */
    static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new java.math.BigInteger(1, digest));
    }

    /**
     * Wraps text as the SDK unwraps it (DeviceUtils.decryptAES): AES/ECB/PKCS5Padding, key = MD5
     * digest of the UTF-8 key string, Base64 of the ciphertext.
     */
    public static String wrap(String plain, String key) {
        try {
            byte[] keyBytes = MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
