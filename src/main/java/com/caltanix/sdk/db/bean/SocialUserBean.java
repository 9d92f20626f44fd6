package com.caltanix.sdk.db.bean;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A signed-in social account; net, net_id, msg and rcToken are the columns CGDBHelper adds to
 * older tables.
 */
@DatabaseTable(tableName = "User")
public class SocialUserBean implements Proguard {

    @DatabaseField(generatedId = true)
    public int id;

    /**
     * With no columnName given, ORMLite uses each field's name as its column, so a renamed field
     * no longer matches older tables.
     */
    @DatabaseField
    public String net;

    @DatabaseField
    public String net_id;

    @DatabaseField
    public String msg;

    @DatabaseField
    public String rcToken;
}
