package callback;

import com.caltanix.sdk.CGError;
import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * Receives a built short link; error is null on success.
 */
public interface ShortLinkCallback extends Proguard {
    /**
     * error is a shared CGError constant; its extra text is whatever was set last.
     */
    void onResult(CGError error, String shortLink);
}
