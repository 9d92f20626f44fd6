package presenter;

import android.content.Intent;
import android.net.Uri;

import com.caltanix.sdk.marketing.adjust.CGAdjustHelper;

import org.json.JSONObject;

/**
 * The deep-link side of the marketing helper: payloads and short links of its links.
 */
public interface MarketingPresenter {
    void setConfig(JSONObject config);

    void setDeepLinkDelegate(CGAdjustHelper.GardeTorDelegate delegate);

    void handleDeeplink(Uri deeplink);

    void requestPayload();

    void buildShortDynamicLink(PayloadDispatcher payloadDispatcher);

    void shareToMessenger(PayloadDispatcher payloadDispatcher);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
