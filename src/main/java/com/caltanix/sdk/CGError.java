/*
 * An enum of SDK errors, each with a fixed numeric code and message. fromCode maps a code back to
 * its value, and toJsonString renders the code, the message and any extra text as JSON. extra is
 * mutable state on a shared enum constant: setExtra changes that value for the whole process until
 * it is set again.
 */
package com.caltanix.sdk;

import com.caltanix.sdk.proguardkeep.Proguard;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SDK errors: each value has its own code and message; setExtra adds detail to the shared value.
 */
public enum CGError implements Proguard {
    /**
     * Codes are grouped by hundreds: 10xx for install and bundled config, 1101–1104 for config
     * fetching, 1201–1205 for the account server and 1301–1306 for pictures, with 9999 as the
     * catch-all.
     */
    SdkNotInstall(1001, "The SDK is not installed"),
    CGNotAgreeingUserPrivacy(1002, "The user has not agreed to the privacy policy"),
    ConfigFileNotExistError(1003, "The bundled config file does not exist"),
    ConfigFileParsingfailure(1004, "Failed to parse the bundled config file"),
    ProConfigEmptyError(1005, "The bundled pro config is empty"),
    ProConfigWrongEnviroment(1006, "The bundled pro config is for another environment"),
    ReflectionError(1007, "Failed to call the module method"),
    FailedToConnectToCdn(1101, "Failed to connect to the CDN"),
    FailedToConnectToConfigServer(1102, "Failed to connect to the config server"),
    FailedToParseConfig(1103, "Failed to parse the config"),
    InvalidConfigRequestData(1104, "Invalid config request data"),
    IpStateLocked(1201, "The IP is locked"),
    FailedToParseAccountResponse(1202, "Failed to parse the account server response"),
    MissingRequiredParams(1203, "Missing required parameters"),
    FacebookGetPayloadFailed(1204, "Failed to get the Facebook payload"),
    FailedToConnectToAccountServer(1205, "Failed to connect to the account server"),
    FailedToOpenGallery(1301, "Failed to open the gallery"),
    FailedToClipPhoto(1302, "Failed to clip the photo"),
    FailedToCompressedPicture(1303, "Failed to compress the picture"),
    CompressionExpectationsNotMet(1304, "The compressed picture does not meet the expectations"),
    CompressionPictureIsTooLarge(1305, "The picture is too large to compress"),
    FailedToShowPicture(1306, "Failed to show the picture"),
    ErrorUnspecific(9999, "Unspecific error");

    private final int errCode;
    private final String errMsg;
    /**
     * Not final and never reset here, so an extra stays on the constant until setExtra is called
     * again, null included.
     */
    private String extra;

    CGError(int errCode, String errMsg) {
        this.errCode = errCode;
        this.errMsg = errMsg;
    }

    public int getErrCode() {
        return errCode;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    /** The value with this code, or ErrorUnspecific for an unknown code. */
    public static CGError fromCode(int code) {
        // A linear scan that returns the first match. For example, fromCode(1102) gives
        // FailedToConnectToConfigServer, while fromCode(42) matches nothing and gives
        // ErrorUnspecific.
        for (CGError error : values()) {
            if (error.errCode == code) {
                return error;
            }
        }
        return ErrorUnspecific;
    }

    public String toJsonString() {
        JSONObject json = new JSONObject();
        try {
            json.put("errCode", errCode);
            json.put("errMsg", errMsg);
            // A null extra leaves out the key, so SdkNotInstall gives
            // {"errCode":1001,"errMsg":"The SDK is not installed"}.
            if (extra != null) {
                json.put("extra", extra);
            }
        } catch (JSONException e) {
            // On a JSONException the fields put so far are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }
}
