/*
 * A synchronized list of provider order ids that ReportManager prunes, clears and sends as a JSON
 * array string. remove drops only the first matching id.
 */
package app.report;

import java.util.LinkedList;

import org.json.JSONArray;

public class ReportQueue {
    public int maxSize = 5;
    public final LinkedList<String> queue = new LinkedList<>();

    public synchronized void clear() {
        queue.clear();
    }

    public synchronized void remove(String item) {
        queue.remove(item);
    }

    /**
     * Not synchronized, and no method of this class reads maxSize.
     */
    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public synchronized int size() {
        return queue.size();
    }

    public synchronized String toJson() {
        JSONArray array = new JSONArray();
        for (String item : queue) {
            array.put(item);
        }
        // An empty queue gives "[]".
        return array.toString();
    }
}
