package com.caltanix.sdk.db.bean;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A BI event kept in caltanix.db: its tagged body and enqueue time.
 */
@DatabaseTable(tableName = "bi")
public class BiBean implements Proguard {

    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String element;

    @DatabaseField
    public String timeStamp;
}
