/*
 * ORMLite maps this class to table bi, with the generated id as its only mapped column.
 */
package com.caltanix.sdk.db.bean;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The BI table of caltanix.db.
 */
@DatabaseTable(tableName = "bi")
public class BiBean implements Proguard {

    @DatabaseField(generatedId = true)
    public int id;
}
