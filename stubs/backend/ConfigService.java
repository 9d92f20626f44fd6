/*
 * Stand-in for the SDK's CDN, config and time servers, served by BackendServer on loopback. It is
 * not the real service: it answers the CDN list with its own config url and the acc table it is
 * given, answers a config request whose "FP gameId:md5" signature checks out with the country code
 * and config JSON it is given (wrapped with the game key for config versions 4.0 and 3.0), and the
 * time with its own clock plus timeOffset.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.InetSocketAddress;
import java.net.StandardSocketOptions;
import java.net.URLDecoder;
import java.nio.channels.ServerSocketChannel;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

public class ConfigService {
    public String gameId = "";
    public String gameKey = "";
    /** The config_set served, as JSON text. */
    public String config = "{}";
    /** The country_code answered with the config; left out when null. */
    public String countryCode;
    /** The CDN's acc table (country code to acc), as JSON text; left out when null. */
    public String acc;
    /** Added to this machine's clock in the time answer, in ms. */
    public long timeOffset;
    private ServerSocketChannel port443;

    /** CDN: {fpcs:{source, host:[config url]}, acc}. */
    public String cdn(BackendServer.Received request, BackendServer server) {
        JsonObject fpcs = new JsonObject();
        fpcs.addProperty("source", "stand-in");
        JsonArray host = new JsonArray();
        host.add(server.url("/config"));
        fpcs.add("host", host);
        JsonObject answer = new JsonObject();
        answer.add("fpcs", fpcs);
        if (acc != null) {
            answer.add("acc", JsonParser.parseString(acc));
        }
        return answer.toString();
    }

    /** Config: {status, country_code, idx, ts, config_set}; status 0 when the signature is wrong. */
    public String config(BackendServer.Received request, BackendServer server) throws Exception {
        Map<String, String> params = form(request.body);
        JsonObject answer = new JsonObject();
        if (!signature(params).equals(request.headers.get("authorization"))) {
            answer.addProperty("status", 0);
            answer.addProperty("message", "wrong signature");
            return answer.toString();
        }
        answer.addProperty("status", 1);
        if (countryCode != null) {
            answer.addProperty("country_code", countryCode);
        }
        String version = params.get("version");
        if ("4.0".equals(version) || "3.0".equals(version)) {
            answer.addProperty("idx", "1");
            answer.addProperty("ts", now());
            answer.addProperty("config_set", BackendServer.wrap(config, gameKey));
        } else {
            answer.add("config_set", JsonParser.parseString(config));
        }
        return answer.toString();
    }

    /** Time: {ts}. */
    public String time(BackendServer.Received request, BackendServer server) {
        return "{\"ts\":" + now() + "}";
    }

    /**
     * Accepts (and closes) connections on port 443 of loopback, which the SDK's online check
     * connects to; shared with other processes doing the same. False when binding is refused.
     */
    public boolean listenOn443() {
        try {
            port443 = ServerSocketChannel.open();
            port443.setOption(StandardSocketOptions.SO_REUSEPORT, true);
            port443.bind(new InetSocketAddress("127.0.0.1", 443));
        } catch (Exception e) {
            return false;
        }
        Thread thread = new Thread(() -> {
            try {
                while (true) {
                    port443.accept().close();
                }
            } catch (Exception ignored) {
                // closed by stop()
            }
        });
        thread.setDaemon(true);
        thread.start();
        return true;
    }

    public void stop() {
        try {
            if (port443 != null) {
                port443.close();
            }
        } catch (Exception ignored) {
        }
    }

    private long now() {
        return System.currentTimeMillis() + timeOffset;
    }

    /** "FP gameId:" + md5 of the values in key order, each followed by "#", then the game key. */
    private String signature(Map<String, String> params) throws Exception {
        StringBuilder text = new StringBuilder();
        for (String value : new TreeMap<>(params).values()) {
            text.append(value).append('#');
        }
        return "FP " + gameId + ":" + BackendServer.md5(text.append(gameKey).toString());
    }

    /** A form body (k=v&k2=v2) as a map. */
    static Map<String, String> form(String body) {
        Map<String, String> map = new TreeMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return map;
    }
}
