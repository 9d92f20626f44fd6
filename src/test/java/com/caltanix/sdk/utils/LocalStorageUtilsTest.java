/*
 * Exercises LocalStorageUtils against the Robolectric application context: typed saves and reads
 * with defaults, wipe, stored objects, the stored guid, the privacy flag and first-launch
 * bookkeeping. Tests wipe the keys they rely on before using them, so values left by earlier calls
 * cannot decide the outcome. installTsFromGame is static state, so the last test restores it in a
 * finally block.
 */
package com.caltanix.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalStorageUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void savesAndRetrievesEachTypeAndObjects() {
        LocalStorageUtils.save(context, "s", "text");
        LocalStorageUtils.save(context, "l", 5L);
        LocalStorageUtils.save(context, "i", 7);
        LocalStorageUtils.save(context, "b", true);
        LocalStorageUtils.save(context, "f", 1.5f);
        assertEquals("text", LocalStorageUtils.retrieve(context, "s", null));
        assertEquals(5L, LocalStorageUtils.retrieveLong(context, "l", 0L));
        assertEquals(7, LocalStorageUtils.retrieveInt(context, "i", 0));
        assertTrue(LocalStorageUtils.retrieveBoolean(context, "b", false));
        assertEquals(1.5f, LocalStorageUtils.retrieveFloat(context, "f", 0f), 0f);

        // After wipe the key is absent, so retrieve falls back to the default it was passed.
        LocalStorageUtils.wipe(context, "s");
        assertEquals("gone", LocalStorageUtils.retrieve(context, "s", "gone"));

        LocalStorageUtils.writeObject(context, "o", new ArrayList<>(Arrays.asList("a", "b")));
        assertEquals(Arrays.asList("a", "b"), LocalStorageUtils.readObject(context, "o"));

        // The guid lives under the key guid. Wiping it makes the next call derive a value, here
        // the md5 of the sign; the following call with another sign gets the stored value back,
        // not a new one.
        LocalStorageUtils.wipe(context, "guid");
        String guid = LocalStorageUtils.retrieveOrCreateGuid(context, "sign");
        assertEquals(DeviceUtils.md5("sign"), guid);
        assertEquals(guid, LocalStorageUtils.retrieveOrCreateGuid(context, "other"));

        LocalStorageUtils.setPrivacyAgreementStatus(context, true);
        assertTrue(LocalStorageUtils.getPrivacyAgreementStatus(context));
    }

    @Test
    public void wrongTypeOrNoContextGivesTheDefault() {
        // A string stored under t cannot be read as an int or as an object, so the int read yields
        // its default of 3 and readObject yields null.
        LocalStorageUtils.save(context, "t", "not a number");
        assertEquals(3, LocalStorageUtils.retrieveInt(context, "t", 3));
        assertNull(LocalStorageUtils.readObject(context, "t"));
        // With a null context, retrieve gives null instead of its default, isFirstLaunch reports
        // true, and retrieveOrCreateGuid returns the sign unchanged.
        assertNull(LocalStorageUtils.retrieve(null, "t", "d"));
        assertTrue(LocalStorageUtils.isFirstLaunch(null));
        assertEquals("sign", LocalStorageUtils.retrieveOrCreateGuid(null, "sign"));

        LocalStorageUtils.wipe(context, "guid");
        // A null sign yields a 36-character value, the length of a standard UUID string, and the
        // next call returns the same stored value.
        String uuid = LocalStorageUtils.retrieveOrCreateGuid(context, null);
        assertEquals(36, uuid.length());
        assertEquals(uuid, LocalStorageUtils.retrieveOrCreateGuid(context, null));
    }

    @Test
    public void firstLaunchIsRecordedOnceWithTheGamesEarlierInstallTime() {
        // Both first-launch keys are cleared, so isFirstLaunch starts out true.
        LocalStorageUtils.wipe(context, "first_launch");
        LocalStorageUtils.wipe(context, "first_launch_ts");
        long installed = System.currentTimeMillis() - 1000;
        // The game's install time is set to one second ago, and saveFirstLaunchIfNeed records it
        // as the first launch time.
        LocalStorageUtils.installTsFromGame = installed;
        try {
            assertTrue(LocalStorageUtils.isFirstLaunch(context));
            LocalStorageUtils.saveFirstLaunchIfNeed(context);
            assertFalse(LocalStorageUtils.isFirstLaunch(context));
            assertEquals(installed, LocalStorageUtils.getFirstLaunchTs(context));

            // Once a time is recorded, a second save with an even earlier game time leaves it
            // unchanged.
            LocalStorageUtils.installTsFromGame = installed - 1000;
            LocalStorageUtils.saveFirstLaunchIfNeed(context);
            assertEquals(installed, LocalStorageUtils.getFirstLaunchTs(context));

            // With the flag wiped but the game time a minute in the future, the saved time is not
            // that future value.
            LocalStorageUtils.wipe(context, "first_launch");
            LocalStorageUtils.installTsFromGame = System.currentTimeMillis() + 60000;
            LocalStorageUtils.saveFirstLaunchIfNeed(context);
            assertNotEquals(LocalStorageUtils.installTsFromGame, LocalStorageUtils.getFirstLaunchTs(context));
        } finally {
            // Resets the static to -1 so later tests do not inherit the injected time.
            LocalStorageUtils.installTsFromGame = -1L;
        }
    }
}
