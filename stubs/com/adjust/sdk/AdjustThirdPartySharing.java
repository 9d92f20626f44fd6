/*
 * Stand-in for the Adjust SDK's third-party sharing (see Adjust): keeps the granular options.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Groups granular options by partner in insertion order; a repeated key keeps the later value.
 */
public class AdjustThirdPartySharing {
    public final Boolean isEnabled;
    public final Map<String, Map<String, String>> granularOptions = new LinkedHashMap<>();

    public AdjustThirdPartySharing(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public void addGranularOption(String partnerName, String key, String value) {
        if (!granularOptions.containsKey(partnerName)) {
            granularOptions.put(partnerName, new LinkedHashMap<String, String>());
        }
        granularOptions.get(partnerName).put(key, value);
    }
}
