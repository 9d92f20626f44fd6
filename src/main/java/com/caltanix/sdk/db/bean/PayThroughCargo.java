package com.caltanix.sdk.db.bean;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * Game cargo passed through a purchase, kept by order until delivered.
 */
@DatabaseTable(tableName = "pay_through_cargo")
public class PayThroughCargo implements Proguard {

    /**
     * The database assigns id on insert, and ORMLite writes it back into the bean.
     */
    @DatabaseField(generatedId = true)
    public int id;
}
