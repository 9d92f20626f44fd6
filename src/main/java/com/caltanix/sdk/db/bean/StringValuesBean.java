/*
 * ORMLite row of table string_values, holding one value per key.
 */
package com.caltanix.sdk.db.bean;

import com.caltanix.sdk.proguardkeep.Proguard;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A string value stored under a key.
 */
@DatabaseTable(tableName = "string_values")
public class StringValuesBean implements Proguard {

    /**
     * The caller sets this primary key; it is not generated on insert.
     */
    @DatabaseField(id = true)
    public String key;

    @DatabaseField
    public String value;
}
