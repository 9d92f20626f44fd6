package presenter;

import android.net.Uri;
import android.text.TextUtils;

import com.caltanix.sdk.shortlink.CGBuildShortLinkType;

import callback.PayloadHandler;
import shortlink.LogTags;
import shortlink.ShortLinkHandler;

/**
 * Requests the payload of a link's code from a url through the short-link handler, under the
 * given type.
 */
public class PayloadDispatcher {
    private static final PayloadDispatcher instance = new PayloadDispatcher();

    public static PayloadDispatcher getInstance() {
        return instance;
    }

    public void requestPayload(String code, String url, Uri uri, CGBuildShortLinkType type, PayloadHandler handler) {
        // Without a code there is nothing to look up: the payload the link itself carries, or "".
        if (TextUtils.isEmpty(code)) {
            handler.onPayload(null, ShortLinkHandler.getDecodedParam(uri, "payload"), type);
            return;
        }
        LogTags links = LogTags.getInstance();
        links.codes.put(type, code);
        if (!TextUtils.isEmpty(url)) {
            links.requestUrls.put(type, url);
        }
        links.requestFbPayload(type, handler);
    }
}
