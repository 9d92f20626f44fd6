/*
 * Robolectric tests run on the test application's context. They check instant-app detection and
 * package queries by name, including NameNotFoundException for an unknown package.
 */
package app.pkg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.content.Context;
import android.content.pm.PackageManager;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void instantAppDetectionAsksThePackageManager() {
        assertFalse(InstantAppDetector.isInstantApp(context));
        // assertSame requires that the exact context instance given to isInstantApp is the one
        // kept in appContext.
        assertSame(context, InstantAppDetector.appContext);
    }

    @Test
    public void packageQueriesReachThePackageManager() throws Exception {
        PackageQuery query = PackageQueryProvider.getPackageQuery(context);
        String name = context.getPackageName();
        assertEquals(name, query.getApplicationInfo(name, 0).packageName);
        // The expected text is the label the test application declares.
        assertEquals("Caltanix SDK", query.getApplicationLabel(name).toString());
        assertEquals(name, query.getPackageInfo(name, 0).packageName);
        // Unknown packages must throw NameNotFoundException rather than return null, both for
        // package info and for labels.
        assertThrows(PackageManager.NameNotFoundException.class, () -> query.getPackageInfo("no.such.app", 0));
        assertThrows(PackageManager.NameNotFoundException.class, () -> query.getApplicationLabel("no.such.app"));
    }
}
