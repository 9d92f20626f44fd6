/*
 * Stand-in for the Adjust SDK's attribution (see Adjust): the fields CGAdjustHelper reads.
 */
package com.adjust.sdk;

/**
 * Plain holder of attribution fields; toString prints only the first eight of them.
 */
public class AdjustAttribution {
    public String trackerToken;
    public String trackerName;
    public String network;
    public String campaign;
    public String adgroup;
    public String creative;
    public String clickLabel;
    public String adid;
    public String costType;
    public Double costAmount;
    public String costCurrency;
    public String fbInstallReferrer;

    @Override
    public String toString() {
        return String.format("tt:%s tn:%s net:%s cam:%s adg:%s cre:%s cl:%s adid:%s",
                trackerToken, trackerName, network, campaign, adgroup, creative, clickLabel, adid);
    }
}
