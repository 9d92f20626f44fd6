/*
 * Stand-in for the payment report server that ReportManager polls, served by BackendServer on
 * loopback. It is not the real service: it hands each user the reports queued for them with
 * add(), once each, grouped by provider order, and takes the results posted back for reports it
 * handed out.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ReportService {
    private final Map<String, List<JsonObject>> pending = new HashMap<>();
    private final Set<String> handedOut = new HashSet<>();

    /** Queues a report for the user. */
    public synchronized void add(String userId, String reportId, String providerOrderId, int delayTime,
                                 String isReport, int amount, String paySuccess) {
        JsonObject sendData = new JsonObject();
        sendData.addProperty("amount", amount);
        sendData.addProperty("pay_success", paySuccess);
        JsonObject report = new JsonObject();
        report.addProperty("report_id", reportId);
        report.addProperty("provider_order_id", providerOrderId);
        report.addProperty("delay_time", delayTime);
        report.addProperty("is_report", isReport);
        report.add("send_data", sendData);
        pending.computeIfAbsent(userId, k -> new ArrayList<>()).add(report);
    }

    /** Poll: {status, data:{provider_order_id:{is_delivery_data, report_data:[...]}}}. */
    public synchronized String poll(BackendServer.Received request, BackendServer server) {
        Map<String, String> params = ConfigService.form(request.body);
        JsonObject answer = new JsonObject();
        String userId = params.get("user_id");
        if (userId == null || userId.isEmpty()) {
            answer.addProperty("status", 0);
            return answer.toString();
        }
        JsonObject data = new JsonObject();
        List<JsonObject> reports = pending.remove(userId);
        if (reports != null) {
            for (JsonObject report : reports) {
                String order = report.get("provider_order_id").getAsString();
                if (!data.has(order)) {
                    JsonObject orderData = new JsonObject();
                    orderData.addProperty("is_delivery_data", "1");
                    orderData.add("report_data", new JsonArray());
                    data.add(order, orderData);
                }
                data.getAsJsonObject(order).getAsJsonArray("report_data").add(report);
                handedOut.add(report.get("report_id").getAsString());
            }
        }
        answer.addProperty("status", 1);
        answer.add("data", data);
        return answer.toString();
    }

    /** Result: status 1 for a report it handed out. */
    public synchronized String result(BackendServer.Received request, BackendServer server) {
        String reportId = ConfigService.form(request.body).get("report_id");
        return "{\"status\":" + (handedOut.contains(reportId) ? 1 : 0) + "}";
    }
}
