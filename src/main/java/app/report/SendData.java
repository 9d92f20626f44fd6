/*
 * Carries the amount and payment status from a report entry to ReportManager's listener; its
 * toString appears in log text.
 */
package app.report;

public class SendData {
    public int amount;
    public String paySuccess;

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setPaySuccess(String paySuccess) {
        this.paySuccess = paySuccess;
    }

    @Override
    public String toString() {
        return "SendData{" + "amount='" + amount + '\'' + ", paySuccess=" + paySuccess + '}';
    }
}
