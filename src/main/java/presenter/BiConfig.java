package presenter;

import android.content.Intent;
import android.net.Uri;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGError;
import com.caltanix.sdk.marketing.adjust.CGAdjustHelper;
import com.caltanix.sdk.shortlink.CGBuildShortLinkType;
import com.caltanix.sdk.shortlink.config.CGShortLinkBaseConfig;

import org.json.JSONObject;

import callback.PayloadHandler;
import callback.ShortLinkCallback;
import shortlink.LogTags;

/**
 * The presenter CGAdjustHelper creates. Adjust deep links go to the short-link handler; payloads
 * of Adjust links are requested from the config's "payload_url" and short links built at its
 * "shortlink_url", each answered to the GardeTorDelegate.
 */
public class BiConfig implements MarketingPresenter {
    private static final CGBuildShortLinkType TYPE = CGBuildShortLinkType.CGBuildShortLinkTypeAdjust;

    private JSONObject config;
    private CGAdjustHelper.GardeTorDelegate delegate;

    private final PayloadHandler payloadHandler = new PayloadHandler() {
        @Override
        public void onPayload(CGError error, String payload, CGBuildShortLinkType type) {
            if (delegate != null) {
                delegate.OnRequestPayloadCallback(payload, error);
            }
        }
    };

    private String configUrl(String key) {
        return config == null ? "" : config.optString(key);
    }

    @Override
    public void setConfig(JSONObject config) {
        this.config = config;
    }

    @Override
    public void setDeepLinkDelegate(CGAdjustHelper.GardeTorDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void handleDeeplink(Uri deeplink) {
        LogTags.getInstance().parseDelayDeeplink(deeplink);
    }

    @Override
    public void requestPayload() {
        LogTags links = LogTags.getInstance();
        PayloadDispatcher.getInstance().requestPayload(links.codes.get(TYPE), configUrl("payload_url"),
                links.uris.get(TYPE), TYPE, payloadHandler);
    }

    /**
     * Builds the user's own Adjust link: its payload is the sender, the logged-in user.
     */
    @Override
    public void buildShortDynamicLink(PayloadDispatcher payloadDispatcher) {
        String uid = ActivityProvider.getUserId();
        CGShortLinkBaseConfig linkConfig = new CGShortLinkBaseConfig(TYPE, configUrl("shortlink_url"))
                .addParam("sender_id", uid).addParam("payload", uid);
        LogTags.getInstance().requestShortLink(linkConfig, new ShortLinkCallback() {
            @Override
            public void onResult(CGError error, String shortLink) {
                if (delegate != null) {
                    delegate.OnBuildShortLinkCallback(shortLink, error);
                }
            }
        });
    }

    /**
     * No Messenger app is reachable from this build: the delegate is told so.
     */
    @Override
    public void shareToMessenger(PayloadDispatcher payloadDispatcher) {
        if (delegate != null) {
            CGError err = CGError.ErrorUnspecific;
            err.setExtra("Messenger is not available");
            delegate.OnShareToMessengerCallback(err);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
