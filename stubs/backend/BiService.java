/*
 * Stand-in for the BI collector that BiSendManager and CGBi post events to, served by
 * BackendServer on loopback. It is not the real service: it checks the query's tag, timestamp and
 * signature (md5 of tag + timestamp + the key it holds for the tag), keeps each accepted event and
 * answers success; a wrong tag, timestamp or signature gets an error.
 */
package backend;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class BiService {
    /** Signing keys by tag, as the BI service holds them for each app and SDK event. */
    public final Map<String, String> keys = new ConcurrentHashMap<>();
    /** The accepted events, in order. */
    public final List<BackendServer.Received> events = new CopyOnWriteArrayList<>();

    public String event(BackendServer.Received request, BackendServer server) throws Exception {
        Map<String, String> query = new HashMap<>();
        for (String pair : String.valueOf(request.query).split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String tag = query.get("tag");
        String timestamp = query.get("timestamp");
        String key = keys.get(String.valueOf(tag));
        if (key == null || timestamp == null || !timestamp.matches("\\d+")) {
            throw new IllegalArgumentException("wrong tag or timestamp");
        }
        if (!BackendServer.md5(tag + timestamp + key).equals(query.get("signature"))) {
            throw new IllegalArgumentException("wrong signature");
        }
        events.add(request);
        return "{\"status\":1}";
    }
}
