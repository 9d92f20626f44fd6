package domaincheck;

import java.util.List;

/**
 * The urls a module can use, in order of preference, checked by CGDomainConnectivityChecker.
 * With an interval above 0 the check repeats at that interval (milliseconds).
 */
public class DomainCheckTask {
    private final List<String> urls;
    private final String module;
    private final DomainCheckCallback callback;
    private long interval;

    public DomainCheckTask(List<String> urls, String module, DomainCheckCallback callback) {
        this.urls = urls;
        this.module = module;
        this.callback = callback;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public long getInterval() {
        return interval;
    }

    public List<String> getUrls() {
        return urls;
    }

    public String getModule() {
        return module;
    }

    public DomainCheckCallback getCallback() {
        return callback;
    }
}
