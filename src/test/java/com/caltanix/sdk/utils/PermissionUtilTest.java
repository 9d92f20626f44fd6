/*
 * Tests PermissionUtil's runtime permission requests on Robolectric activities. It checks which
 * permissions are asked, with what request code and how many times, that results reach a
 * registered listener, and that checkPermission sees grants. The private static requestCount is
 * set to 3 by reflection before each test, because the three-request limit checked below depends
 * on it.
 */
package com.caltanix.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilTest {

    @Before
    public void resetRequestCount() throws Exception {
        Field count = PermissionUtil.class.getDeclaredField("requestCount");
        count.setAccessible(true);
        count.setInt(null, 3);
    }

    /**
     * Builds a fresh activity each time and returns the last request Robolectric recorded for it,
     * or null when PermissionUtil asked nothing.
     */
    private static ShadowActivity.PermissionsRequest request(String... permissions) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PermissionUtil.requestPermission(activity, Arrays.asList(permissions));
        return shadowOf(activity).getLastRequestedPermission();
    }

    @Test
    public void declaredPermissionsAreAskedAtMostThreeTimes() {
        // The test treats these two permissions as declared. They are asked together in one
        // request with code 2001, in the order given.
        ShadowActivity.PermissionsRequest asked = request(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        assertEquals(2001, asked.requestCode);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}, asked.requestedPermissions);
        request(Manifest.permission.CAMERA);
        request(Manifest.permission.CAMERA);
        // The fourth request yields nothing, so at most three are made.
        assertNull(request(Manifest.permission.CAMERA));
    }

    @Test
    public void undeclaredOrGrantedPermissionsAreNotAsked() {
        // One undeclared permission in the list stops the whole request, though CAMERA alone would
        // be asked.
        assertNull(request(Manifest.permission.READ_CONTACTS, Manifest.permission.CAMERA));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertNull(request(Manifest.permission.CAMERA));
        // Granted permissions are filtered out, and only the rest are asked.
        assertArrayEquals(new String[]{Manifest.permission.READ_MEDIA_IMAGES},
                request(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES).requestedPermissions);
    }

    @Test
    public void resultsReachTheListenerAndChecksSeeGrants() {
        AtomicReference<HashMap<String, Integer>> got = new AtomicReference<>();
        PermissionUtil.registerRequestPermissionListener(got::set);
        HashMap<String, Integer> results = new HashMap<>();
        results.put(Manifest.permission.CAMERA, PackageManager.PERMISSION_GRANTED);
        // The listener receives the very map passed in.
        PermissionUtil.onRequestPermissionsResult(results);
        assertSame(results, got.get());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(PermissionUtil.checkPermission(activity, Manifest.permission.READ_MEDIA_IMAGES));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_IMAGES);
        assertTrue(PermissionUtil.checkPermission(activity, Manifest.permission.READ_MEDIA_IMAGES));
        // A null activity yields false rather than an exception.
        assertFalse(PermissionUtil.checkPermission(null, Manifest.permission.READ_MEDIA_IMAGES));
    }
}
