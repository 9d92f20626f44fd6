/*
 * Checks under Robolectric that CompatRandom's default generator is a FallbackRandom, and that its
 * bounded nextInt(10) returns a value from 0 up to 9.
 */
package app.random;

import static org.junit.Assert.assertTrue;

import app.random.impl.FallbackRandom;

import kotlin.random.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CompatRandomTest {
    @Test
    public void defaultRandomIsTheFallbackFromSdk34() {
        Random random = new CompatRandom().defaultRandom();
        assertTrue(random instanceof FallbackRandom);
        int value = random.nextInt(10);
        assertTrue(value >= 0 && value < 10);
    }
}
