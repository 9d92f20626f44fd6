package com.caltanix.sdk.typecollection;

/**
 * The SDK's own BI events that go out under their own tag and signing key rather than the game's;
 * the queue prefixes each with its name.
 */
public enum BiSingleEventName {
    /**
     * The constant name is part of the sent event, since the queue prefixes each event with it.
     * Renaming a constant, odd casing included, changes what is sent.
     */
    ad_revdata("sdk_ad_revdata", "sdk_ad_revdata_key"),
    sdk_collection("sdk_collection", "sdk_collection_key"),
    self_attribution_event("sdk_self_attribution", "sdk_self_attribution_key"),
    delivered("sdk_push_delivered", "sdk_push_delivered_key"),
    open("sdk_push_open", "sdk_push_open_key"),
    redeem_shortLink("sdk_redeem_shortlink", "sdk_redeem_shortlink_key"),
    share_shortlink("sdk_share_shortlink", "sdk_share_shortlink_key"),
    installed_from_shortlink("sdk_installed_from_shortlink", "sdk_installed_from_shortlink_key"),
    login_from_shortlink("sdk_login_from_shortlink", "sdk_login_from_shortlink_key"),
    redeem_fb_shareImage("sdk_redeem_fb_share_image", "sdk_redeem_fb_share_image_key"),
    share_fb_shareImage("sdk_share_fb_share_image", "sdk_share_fb_share_image_key");

    /**
     * mtag and mkey are public and final; getTag and getKey return the same values.
     */
    public final String mtag;
    public final String mkey;

    BiSingleEventName(String tag, String key) {
        this.mtag = tag;
        this.mkey = key;
    }

    public String getTag() {
        return mtag;
    }

    public String getKey() {
        return mkey;
    }
}
