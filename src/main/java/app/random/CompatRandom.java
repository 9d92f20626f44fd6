/*
 * Chooses the default Random by Android SDK level: FallbackRandom on API 34 and above, otherwise
 * whatever the base class returns. The SDK level is read once, by reflection, when SdkVersion is
 * first loaded.
 */
package app.random;

import java.lang.reflect.Field;

import kotlin.random.Random;

import app.platform.RandomBase;

import app.random.impl.FallbackRandom;

public class CompatRandom extends RandomBase {

    public static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        public static final Integer sdkInt;
        // Read via reflection; stays null when not running on Android
        static {
            Integer parsed = null;
            try {
                Class<?> buildVersionClass = Class.forName("android.os.Build$VERSION");
                Field sdkIntField = buildVersionClass.getField("SDK_INT");
                Object value = sdkIntField.get(null);
                if (value instanceof Integer) {
                    parsed = (Integer) value;
                } else {
                    parsed = null;
                }
            }
            catch (Throwable ignored) {
                parsed = null;
            }
            // Zero or negative values count as unknown, the same as a failed read.
            if (parsed == null || parsed <= 0) {
                parsed = null;
            }
            sdkInt = parsed;
        }
    }

    private final boolean isSdkAtLeast(int minSdk) {
        Integer sdkInt = SdkVersion.sdkInt;
        // An unknown SDK level counts as new enough, so when the level could not be read,
        // defaultRandom picks FallbackRandom.
        return sdkInt == null || sdkInt >= minSdk;
    }

    @Override
    public Random defaultRandom() {
        return isSdkAtLeast(34) ? new FallbackRandom() : super.defaultRandom();
    }
}
