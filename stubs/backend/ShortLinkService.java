/*
 * Stand-in for the short-link server, served by BackendServer on loopback. It is not the real
 * service: a build request whose makeSignatureV3 signature ("FP gameId:" + md5 of the sorted
 * key=value& pairs and the game key of the ConfigService) checks out gets a new code under which
 * its payload is kept, and a link that opens it; a payload look-up answers the payload kept for
 * the code ("" for an unknown one).
 */
package backend;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ShortLinkService {
    private final ConfigService game;
    private final Map<String, String> payloads = new ConcurrentHashMap<>();
    private final SecureRandom random = new SecureRandom();

    public ShortLinkService(ConfigService game) {
        this.game = game;
    }

    /** Build: {status:1, data:{shortlink}}; status 2 when the signature is wrong. */
    public String build(BackendServer.Received request, BackendServer server) throws Exception {
        Map<String, String> params = ConfigService.form(request.body);
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
        }
        JsonObject answer = new JsonObject();
        if (!("FP " + game.gameId + ":" + BackendServer.md5(text.append(game.gameKey).toString())).equals(request.headers.get("authorization"))) {
            answer.addProperty("status", 2);
            answer.addProperty("message", "wrong signature");
            return answer.toString();
        }
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 8; i++) {
            code.append((char) ('a' + random.nextInt(26)));
        }
        payloads.put(code.toString(), params.get("payload"));
        String link = "https://shortlink.example/link?cg_type=" + URLEncoder.encode(params.get("cg_type"), StandardCharsets.UTF_8)
                + "&code=" + code;
        if (params.containsKey("sender_id")) {
            link += "&sender_id=" + URLEncoder.encode(params.get("sender_id"), StandardCharsets.UTF_8);
        }
        JsonObject data = new JsonObject();
        data.addProperty("shortlink", link);
        answer.addProperty("status", 1);
        answer.add("data", data);
        return answer.toString();
    }

    /** Payload look-up: {status:1, param:{payload}}. */
    public String payload(BackendServer.Received request, BackendServer server) {
        JsonObject param = new JsonObject();
        param.addProperty("payload", payloads.getOrDefault(ConfigService.form(request.body).get("code"), ""));
        JsonObject answer = new JsonObject();
        answer.addProperty("status", 1);
        answer.add("param", param);
        return answer.toString();
    }
}
