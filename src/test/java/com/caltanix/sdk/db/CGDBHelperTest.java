/*
 * Stores one default row for each of the six bean types through CGDBHelper's DAOs, checks that the
 * database file caltanix.db exists, then calls onUpgrade directly on the open database to see
 * which tables an upgrade empties. Both upgrades run on the same helper, so the second one's
 * checks build on the rows left by the first.
 */
package com.caltanix.sdk.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.caltanix.sdk.db.bean.AmazonIapBean;
import com.caltanix.sdk.db.bean.BiBean;
import com.caltanix.sdk.db.bean.HuaweiIapBean;
import com.caltanix.sdk.db.bean.PayThroughCargo;
import com.caltanix.sdk.db.bean.SocialUserBean;
import com.caltanix.sdk.db.bean.StringValuesBean;
import com.j256.ormlite.dao.Dao;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CGDBHelperTest {

    @Test
    public void storesEachBeanAndUpgradeRebuildsDroppedTable() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CGDBHelper helper = new CGDBHelper(context);
        Class<?>[] beans = {BiBean.class, SocialUserBean.class, PayThroughCargo.class,
                AmazonIapBean.class, HuaweiIapBean.class, StringValuesBean.class};
        for (Class<?> bean : beans) {
            Dao<Object, Object> dao = helper.getBeanDao((Class<Object>) bean);
            // newInstance needs each bean to have an accessible no-argument constructor.
            Object row = bean.newInstance();
            // StringValuesBean gets a key before it is stored; the other beans go in with their
            // field defaults.
            if (row instanceof StringValuesBean) {
                ((StringValuesBean) row).key = "k";
            }
            dao.create(row);
            // Each table should hold exactly its one row; the bean's simple name labels a failing
            // assertion.
            assertEquals(bean.getSimpleName(), 1, dao.queryForAll().size());
        }
        assertTrue(context.getDatabasePath("caltanix.db").exists());

        // Version 6 drops the Amazon table and creates it again empty; the other rows stay.
        helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 5, 6);
        assertEquals(0, helper.getBeanDao(AmazonIapBean.class).countOf());
        assertEquals(1, helper.getBeanDao(BiBean.class).countOf());
        // The rebuilt table still accepts inserts, so the Amazon table holds one row before the
        // next upgrade.
        helper.getBeanDao(AmazonIapBean.class).create(new AmazonIapBean());
        assertEquals(1, helper.getBeanDao(AmazonIapBean.class).countOf());

        // From version 2, the drops of versions 3 to 6 all run.
        helper.onUpgrade(helper.getWritableDatabase(), helper.getConnectionSource(), 2, 6);
        // Of the tables checked, BiBean and PayThroughCargo lose their rows, while HuaweiIapBean
        // keeps the one it had.
        assertEquals(0, helper.getBeanDao(BiBean.class).countOf());
        assertEquals(0, helper.getBeanDao(PayThroughCargo.class).countOf());
        assertEquals(1, helper.getBeanDao(HuaweiIapBean.class).countOf());
        helper.close();
    }
}
