package config;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.shortlink.CGBuildShortLinkType;

/**
 * A payload handler's registration: the link type and the url its payloads are requested from.
 */
public class ShortLinkParams implements Proguard {
    private final CGBuildShortLinkType type;
    private final String requestUrl;

    public ShortLinkParams(CGBuildShortLinkType type, String requestUrl) {
        this.type = type;
        this.requestUrl = requestUrl;
    }

    public CGBuildShortLinkType getType() {
        return type;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    @Override
    public String toString() {
        return String.format("ShortLinkParams{type=%s, requestUrl=%s}", type, requestUrl);
    }
}
