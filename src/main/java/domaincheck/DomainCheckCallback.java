package domaincheck;

import com.caltanix.sdk.CGError;

/**
 * Result of a domain check: no error and the first reachable url, or an error and "" when none
 * answered. The third value is null.
 */
public interface DomainCheckCallback {
    void domainConnectivityCheckCallback(CGError error, String url, String ip);
}
