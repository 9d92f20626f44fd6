package com.caltanix.sdk.bi.events;

/**
 * Where an event goes: the BI tag sent is the app tag followed by this suffix.
 */
public enum EventTag {
    /**
     * An app tag "game" sends Core events under "game_core" and Custom events under "game_custom".
     */
    Core("_core"),
    Custom("_custom");

    private final String tagSuffix;

    EventTag(String tagSuffix) {
        this.tagSuffix = tagSuffix;
    }

    public String getTagSuffix() {
        return tagSuffix;
    }
}
