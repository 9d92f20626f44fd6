/*
 * Holds one report entry parsed from a server JSON element: its id, a delay in seconds before
 * sending, an is_report flag, a provider order id and an optional SendData with amount and payment
 * status. fromJson builds it, and ReportManager reads the delay, flag, id and SendData from it.
 */
package app.report;

import org.json.JSONObject;

public class ReportData {
    public String reportId;
    public int delayTime;
    public String isReport;
    public String providerOrderId;
    public SendData sendData;

    public static ReportData fromJson(JSONObject json) {

        // optString and optInt do not throw: missing keys give empty strings and 0, so a missing
        // delay_time means no delay.
        String reportId = json.optString("report_id");
        int delayTime = json.optInt("delay_time");
        String isReport = json.optString("is_report");
        String providerOrderId = json.optString("provider_order_id");

        ReportData reportData = new ReportData();
        reportData.setReportId(reportId);
        reportData.setDelayTime(delayTime);
        reportData.setIsReport(isReport);
        reportData.setProviderOrderId(providerOrderId);

        JSONObject sendData = json.optJSONObject("send_data");
        // Without a send_data object, sendData stays null, and ReportManager then skips the entry.
        if (sendData != null) {
            int amount = sendData.optInt("amount", 0);
            String paySuccess = sendData.optString("pay_success");
            SendData data = new SendData();
            data.setAmount(amount);
            data.setPaySuccess(paySuccess);
            reportData.setSendData(data);
        }

        return reportData;
    }

    public int getDelayTime() {
        return delayTime;
    }

    public String getIsReport() {
        return isReport;
    }

    public String getReportId() {
        return reportId;
    }

    public SendData getSendData() {
        return sendData;
    }

    public void setDelayTime(int delayTime) {
        this.delayTime = delayTime;
    }

    public void setIsReport(String isReport) {
        this.isReport = isReport;
    }

    public void setProviderOrderId(String providerOrderId) {
        this.providerOrderId = providerOrderId;
    }

    public void setReportId(String reportId) {
        this.reportId = reportId;
    }

    public void setSendData(SendData sendData) {
        this.sendData = sendData;
    }

    @Override
    public String toString() {
        // providerOrderId is quoted in this text, while the other strings are not.
        return "ReportData{" + "reportId=" + reportId + ", delayTime=" + delayTime + ", isReport=" + isReport + ", providerOrderId='" + providerOrderId + '\'' + ", sendData=" + sendData + '}';
    }
}
