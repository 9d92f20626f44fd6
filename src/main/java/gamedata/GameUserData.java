/*
 * Mutable holder of the game user's fields, every one kept as a String, including the level, VIP
 * level and creation timestamp. Fields that are never set stay null.
 */
package gamedata;

import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * The game user as the media channel core gets it (CGSdk.setGameUserData, then
 * CGCnMediaCoreManager.updateUserInfo fills it from the user info).
 */
public class GameUserData implements Proguard {
    /**
     * Numeric-looking values such as the level are kept as text; nothing here parses or checks
     * them.
     */
    private String level;
    private String gameUserId;
    private String gameUserName;
    private String vipLevel;
    private String gameServerId;
    /**
     * The creation timestamp is a plain string, and no format or unit is enforced here.
     */
    private String createTs;

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getGameUserId() {
        return gameUserId;
    }

    public void setGameUserId(String gameUserId) {
        this.gameUserId = gameUserId;
    }

    public String getGameUserName() {
        return gameUserName;
    }

    public void setGameUserName(String gameUserName) {
        this.gameUserName = gameUserName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getCreateTs() {
        return createTs;
    }

    public void setCreateTs(String createTs) {
        this.createTs = createTs;
    }
}
