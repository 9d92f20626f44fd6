package callback;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.shortlink.CGBuildShortLinkType;

/**
 * Receives the payload of an opened short link; error is null on success.
 */
public interface PayloadHandler extends Proguard {
    /**
     * error is a shared CGError constant, so its extra text may have been set by an earlier
     * failure.
     */
    void onPayload(CGError error, String payload, CGBuildShortLinkType type);
}
