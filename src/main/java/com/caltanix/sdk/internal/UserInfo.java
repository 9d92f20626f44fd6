/*
 * Immutable value of five game-reported strings, set once in the constructor and read through
 * getters. None is checked, so any of them may be null or empty.
 */
package com.caltanix.sdk.internal;

import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * The game's user as the game reports it (CGSdk.logUserInfoUpdate).
 */
public class UserInfo implements Proguard {
    private final String gameUserId;
    private final String gameUserName;
    private final String gameServerId;
    private final String level;
    private final String vipLevel;

    /**
     * Level and vipLevel are strings, stored as given without parsing.
     */
    public UserInfo(String gameUserId, String gameUserName, String gameServerId, String level, String vipLevel) {
        this.gameUserId = gameUserId;
        this.gameUserName = gameUserName;
        this.gameServerId = gameServerId;
        this.level = level;
        this.vipLevel = vipLevel;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public String getLevel() {
        return level;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    @Override
    public String toString() {
        // A null field prints as the text null, e.g. a missing VIP level gives vipLevel=null.
        return String.format("UserInfo{gameUserId=%s, gameUserName=%s, gameServerId=%s, level=%s, vipLevel=%s}",
                gameUserId, gameUserName, gameServerId, level, vipLevel);
    }
}
