/*
 * Handles the marketing helper's Adjust link work through the shared short-link handler LogTags
 * and reports each outcome to the GardeTorDelegate. The JSON from setConfig supplies the payload
 * and short-link urls, so it should be set before any request; otherwise empty urls are used.
 * Building a link and sharing one both create a link whose sender and payload are the current user
 * id. Sharing then opens Messenger, and the result comes back through onActivityResult.
 */
package presenter;

import android.app.Activity;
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
 * "shortlink_url" and shared to Messenger, each answered to the GardeTorDelegate.
 */
public class BiConfig implements MarketingPresenter {
    private static final CGBuildShortLinkType TYPE = CGBuildShortLinkType.CGBuildShortLinkTypeAdjust;
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";
    private static final int MESSENGER_REQUEST_CODE = 2101;

    /**
     * Both fields stay null until their setters run: every callback checks delegate, and configUrl
     * falls back to "".
     */
    private JSONObject config;
    private CGAdjustHelper.GardeTorDelegate delegate;

    /**
     * A single handler serves every payload request. It forwards the payload and error unchanged
     * and ignores the type, since this presenter only uses the Adjust type.
     */
    private final PayloadHandler payloadHandler = new PayloadHandler() {
        @Override
        public void onPayload(CGError error, String payload, CGBuildShortLinkType type) {
            if (delegate != null) {
                delegate.OnRequestPayloadCallback(payload, error);
            }
        }
    };

    private String configUrl(String key) {
        // optString returns "" for a missing key, so a config without the key behaves the same as
        // having no config.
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
        // The code and uri come from what the handler stored for Adjust links. When there is no
        // code, the dispatcher answers at once with the payload carried in the link itself.
        PayloadDispatcher.getInstance().requestPayload(links.codes.get(TYPE), configUrl("payload_url"),
                links.uris.get(TYPE), TYPE, payloadHandler);
    }

    /**
     * Builds the user's own Adjust link: its payload is the sender, the logged-in user.
     */
    @Override
    public void buildShortDynamicLink(PayloadDispatcher payloadDispatcher) {
        LogTags.getInstance().requestShortLink(userLink(), new ShortLinkCallback() {
            @Override
            public void onResult(CGError error, String shortLink) {
                if (delegate != null) {
                    delegate.OnBuildShortLinkCallback(shortLink, error);
                }
            }
        });
    }

    private CGShortLinkBaseConfig userLink() {
        String uid = ActivityProvider.getUserId();
        // The uid is both sender_id and payload, so whoever opens the link receives this user's id
        // as its payload.
        return new CGShortLinkBaseConfig(TYPE, configUrl("shortlink_url")).addParam("sender_id", uid).addParam("payload", uid);
    }

    /**
     * Sends the user's Adjust link to the Messenger app; onActivityResult tells the delegate how
     * the share ended. Without a link or the app, the delegate gets the error at once.
     */
    @Override
    public void shareToMessenger(PayloadDispatcher payloadDispatcher) {
        LogTags.getInstance().requestShortLink(userLink(), new ShortLinkCallback() {
            @Override
            public void onResult(CGError error, String shortLink) {
                Activity activity = ActivityProvider.getActivity();
                Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain")
                        .setPackage(MESSENGER_PACKAGE).putExtra(Intent.EXTRA_TEXT, shortLink);
                // A link-building error is passed on as it is and is checked before availability,
                // so the intent is only started when a short link was actually built.
                if (error != null) {
                    shareResult(error, null);
                } else if (activity == null || intent.resolveActivity(activity.getPackageManager()) == null) {
                    shareResult(CGError.ErrorUnspecific, "Messenger is not available");
                } else {
                    // The outcome arrives in onActivityResult with this request code.
                    activity.startActivityForResult(intent, MESSENGER_REQUEST_CODE);
                }
            }
        });
    }

    private void shareResult(CGError error, String extra) {
        if (delegate != null) {
            if (extra != null) {
                // For a passed-through error, extra is null, so the error keeps its own extra.
                error.setExtra(extra);
            }
            delegate.OnShareToMessengerCallback(error);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored.
        if (requestCode == MESSENGER_REQUEST_CODE) {
            // Only RESULT_OK counts as a completed share; a cancel or any other result code
            // becomes ErrorUnspecific.
            if (resultCode == Activity.RESULT_OK) {
                shareResult(null, null);
            } else {
                shareResult(CGError.ErrorUnspecific, "Messenger share not completed");
            }
        }
    }
}
