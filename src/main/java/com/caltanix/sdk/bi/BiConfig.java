/*
 * Immutable settings for BI sending, made with BiConfigBuilder. build() copies the builder's
 * current values, so changing the builder afterwards leaves configs already built unchanged.
 * Fields never set stay null.
 */
package com.caltanix.sdk.bi;

/**
 * Where and as whom BiSendManager sends: the app's BI tag, its signing key and the endpoint.
 */
public class BiConfig {

    private final String appTag;
    private final String appKey;
    private final String endpoint;

    private BiConfig(BiConfigBuilder builder) {
        this.appTag = builder.appTag;
        this.appKey = builder.appKey;
        this.endpoint = builder.endpoint;
    }

    public String getAppTag() {
        return appTag;
    }

    public String getAppKey() {
        return appKey;
    }

    public String getEndpoint() {
        return endpoint;
    }

    /**
     * Each setter returns the builder for chaining, and build() may be called more than once.
     */
    public static class BiConfigBuilder {
        private String appTag;
        private String appKey;
        private String endpoint;

        public BiConfigBuilder setAppTag(String appTag) {
            this.appTag = appTag;
            return this;
        }

        public BiConfigBuilder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public BiConfigBuilder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        public BiConfig build() {
            return new BiConfig(this);
        }
    }
}
