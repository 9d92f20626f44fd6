package com.caltanix.sdk.shortlink;

import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * The kinds of short link; each carries the cg_type its links are opened under.
 */
public enum CGBuildShortLinkType implements Proguard {
    CGBuildShortLinkTypeAdjust("adjust"),
    CGBuildShortLinkTypeFacebook("fbshare"),
    CGBuildShortLinkTypeFirebase("firebase"),
    /**
     * VipMall links send the same cg_type as Adjust links.
     */
    CGBuildShortLinkTypeVipMall("adjust");

    private final String cgType;

    CGBuildShortLinkType(String cgType) {
        this.cgType = cgType;
    }

    public String getCgType() {
        return cgType;
    }
}
