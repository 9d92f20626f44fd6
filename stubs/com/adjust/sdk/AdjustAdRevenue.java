/*
 * Stand-in for the Adjust SDK's ad revenue (see Adjust): keeps what it is given.
 */
package com.adjust.sdk;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Keeps the source, revenue, network, unit, placement and callback parameters just as given,
 * unlike the Adjust SDK, which rejects a null or empty callback key or value.
 */
public class AdjustAdRevenue {
    public final String source;
    public final Map<String, String> callbackParameters = new LinkedHashMap<>();
    public Double revenue;
    public String currency;
    public String adRevenueNetwork;
    public String adRevenueUnit;
    public String adRevenuePlacement;
    public JSONObject payload;

    public AdjustAdRevenue(String source) {
        this.source = source;
    }

    public void addCallbackParameter(String key, String value) {
        callbackParameters.put(key, value);
    }

    public void setRevenue(Double revenue, String currency) {
        this.revenue = revenue;
        this.currency = currency;
    }

    public void setAdRevenueNetwork(String adRevenueNetwork) {
        this.adRevenueNetwork = adRevenueNetwork;
    }

    public void setAdRevenueUnit(String adRevenueUnit) {
        this.adRevenueUnit = adRevenueUnit;
    }

    public void setAdRevenuePlacement(String adRevenuePlacement) {
        this.adRevenuePlacement = adRevenuePlacement;
    }
}
