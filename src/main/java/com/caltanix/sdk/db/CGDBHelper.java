/*
 * Manages the SDK's local SQLite database through ORMLite. The constructor opens it at schema
 * version 6, and onCreate creates the tables for the six bean classes. onUpgrade drops tables
 * according to the version range crossed, then usually calls onCreate to rebuild whatever is
 * missing. Callers get DAOs through getBeanDao, which memoises them in a map that close empties.
 * Schema failures in onCreate and onUpgrade are caught and logged rather than thrown.
 */
package com.caltanix.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.caltanix.sdk.db.bean.AmazonIapBean;
import com.caltanix.sdk.db.bean.BiBean;
import com.caltanix.sdk.db.bean.HuaweiIapBean;
import com.caltanix.sdk.db.bean.PayThroughCargo;
import com.caltanix.sdk.db.bean.SocialUserBean;
import com.caltanix.sdk.db.bean.StringValuesBean;
import com.caltanix.sdk.proguardkeep.Proguard;
import com.caltanix.sdk.utils.LogUtil;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Opens caltanix.db through ORMLite and caches one DAO per bean class; every bean table is
 * created on first open and on each upgrade step.
 */
public class CGDBHelper extends OrmLiteSqliteOpenHelper implements Proguard
{
    private final static String                 TAG                 = CGDBHelper.class.getSimpleName();

    private static final String                 DB_NAME             = "caltanix.db";
    private static final int                    DB_VERSION          = 1;         // 数据库版本
    private static final int                    DB_VERSION_2        = 2;         // 数据库版本
    private static final int                    DB_VERSION_3        = 3;         // 数据库版本
    private static final int                    DB_VERSION_4        = 4;         // 数据库版本
    private static final int                    DB_VERSION_5        = 5;         // 数据库版本
    private static final int                    DB_VERSION_6        = 6;         // 数据库版本
    private static final int                    DB_VERSION_7        = 7;         // 数据库版本
    private static final int                    DB_VERSION_8        = 8;         // 数据库版本
    private static final int                    DB_VERSION_9        = 9;         // 数据库版本

    /**
     * Filled lazily by getBeanDao and keyed by the class's simple name; close clears it.
     */
    private Map<String, Dao>                    daos                = null;

    public CGDBHelper(Context context)
    {
        // DB_VERSION_6 is the newVersion that onUpgrade receives when an older database file is
        // opened.
        super(context, DB_NAME, null, DB_VERSION_6);
        // Created here so getBeanDao can use the map from its first call.
        daos = new HashMap<String, Dao>();
    }

    private void addColumn(SQLiteDatabase db, String table, String column, String attr_name)
    {
        Cursor cursor = null;
        try
        {
            String sql = "select " + column + " from " + table + " limit 0,1";
            cursor = db.rawQuery(sql, new String[0]);
        }
        catch (Exception e)
        {
            // 查询失败说明列不存在，添加该列
            try
            {
                String sql = "alter table " + table + " add " + column + " " + attr_name;
                db.execSQL(sql);
            }
            catch (Exception e1)
            {
            }
        }
        finally
        {
            if (cursor != null)
            {
                cursor.close();
            }
        }
    }

    private void addInVersion(SQLiteDatabase db)
    {
        this.addColumn(db, "User", "net", "VARCHAR");
        this.addColumn(db, "User", "net_id", "VARCHAR");
        this.addColumn(db, "User", "msg", "VARCHAR");
        this.addColumn(db, "User", "rcToken", "VARCHAR");
    }

    @Override
    public void close()
    {
        // The helper is closed first, then the memoised DAOs are forgotten, so a later getBeanDao
        // call goes back to ORMLite's getDao.
        super.close();
        
        Iterator<String> iterator = daos.keySet().iterator();
        while (iterator.hasNext())
        {
            String key = iterator.next();
            Dao dao = daos.get(key);
            dao = null;
        }
        if (daos != null)
        {
            daos.clear();
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T, ID> Dao<T, ID> getBeanDao(Class<T> clazz) throws SQLException
    {
        Dao dao = null;
        String className = clazz.getSimpleName();
        // The first request for a class goes to ORMLite and stores the result; later requests
        // return the stored DAO. The method is synchronized, so two threads cannot both miss and
        // insert for the same class.
        if (daos.containsKey(className))
        {
            dao = daos.get(className);
        }
        else
        {
            dao = (Dao<T, ID>) super.getDao(clazz);
            daos.put(className, dao);
        }
        return dao;
    }

    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
    {
        try
        {
            // Uses createTableIfNotExists, so when onUpgrade reruns this method, existing tables
            // keep their rows and only dropped tables come back empty.
            TableUtils.createTableIfNotExists(connectionSource, BiBean.class);
            TableUtils.createTableIfNotExists(connectionSource, SocialUserBean.class);
            TableUtils.createTableIfNotExists(connectionSource, PayThroughCargo.class);
            TableUtils.createTableIfNotExists(connectionSource, AmazonIapBean.class);
            TableUtils.createTableIfNotExists(connectionSource, HuaweiIapBean.class);
            TableUtils.createTableIfNotExists(connectionSource, StringValuesBean.class);
            // Logged only if all six creates finished without an exception.
            LogUtil.terminal(LogUtil.LogType.d, null, TAG, "CaltaNix db create success");
        }
        catch (Exception e)
        {
            // All six creates share one try block, so a failure on one table skips the tables
            // after it in this call.
            e.printStackTrace();
            LogUtil.terminal(LogUtil.LogType.d, null, TAG, "CaltaNix db create error");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
            int oldVersion, int newVersion)
    {
        LogUtil.terminal(LogUtil.LogType.d, null, TAG, "[oldVersion][" + oldVersion
                + "], [newVersion][" + newVersion + "]");

        try
        {
            // Each drop step runs when the upgrade passes its version, so going from 2 straight to
            // 6 runs the drops for 3 to 6. Each drop discards that table's rows.
            if (oldVersion < DB_VERSION_3 && newVersion >= DB_VERSION_3)
            {
                TableUtils.dropTable(connectionSource, BiBean.class, true);
                TableUtils.dropTable(connectionSource, SocialUserBean.class, true);
            }
            // This repeats the version 3 drops. Upgrading from 2 runs both blocks; the second drop
            // finds no table, and the true flag (ignore errors) keeps that from throwing.
            if (oldVersion < DB_VERSION_4 && newVersion >= DB_VERSION_4)
            {
                TableUtils.dropTable(connectionSource, BiBean.class, true);
                TableUtils.dropTable(connectionSource, SocialUserBean.class, true);
            }
            if (oldVersion < DB_VERSION_5 && newVersion >= DB_VERSION_5)
            {
                TableUtils.dropTable(connectionSource, PayThroughCargo.class, true);
            }
            if (oldVersion < DB_VERSION_6 && newVersion >= DB_VERSION_6)
            {
                TableUtils.dropTable(connectionSource, AmazonIapBean.class, true);
            }
            // For target 8, tables are created first and PayThroughCargo is dropped afterwards.
            // The early return skips the onCreate at the end, so that table is left absent.
            if (newVersion == DB_VERSION_8)
            {
                onCreate(db, connectionSource);
                TableUtils.dropTable(connectionSource, PayThroughCargo.class, true);
                return;
            }
            else if (newVersion == DB_VERSION_7 || newVersion == DB_VERSION_9)
            {
                // 仅重新建表
            }
            else if (newVersion < DB_VERSION_3 || newVersion > DB_VERSION_9)
            {
                // A target below 3 runs none of the drop blocks and returns without onCreate. A
                // target above 9 has already run the drops and returns without rebuilding those
                // tables.
                return;
            }

            // Example: upgrading from 5 to 6 drops only AmazonIapBean. Target 6 is not 7, 8 or 9
            // and lies within 3 to 9, so execution reaches this call and the table is recreated
            // empty.
            onCreate(db, connectionSource);
        }
        catch (Exception e)
        {
            // A failed drop skips the rest of the drops and the rebuild.
            e.printStackTrace();
            LogUtil.terminal(LogUtil.LogType.d, null, TAG, "CaltaNix db create error");
        }
    }
}
