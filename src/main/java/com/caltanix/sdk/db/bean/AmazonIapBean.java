package com.caltanix.sdk.db.bean;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * An Amazon Appstore purchase kept until the SDK's server confirms it.
 */
@DatabaseTable(tableName = "amazon_iap")
public class AmazonIapBean implements Proguard {

    /**
     * The database assigns id on insert, and ORMLite writes it back into the bean.
     */
    @DatabaseField(generatedId = true)
    public int id;
}
