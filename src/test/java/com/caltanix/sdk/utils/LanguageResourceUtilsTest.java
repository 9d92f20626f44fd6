/*
 * Checks under Robolectric that the game language set through CGSdk becomes the SDK's language
 * code, tag and context locale, and that reloading the default resources keeps it.
 */
package com.caltanix.sdk.utils;

import static org.junit.Assert.assertEquals;

import com.caltanix.sdk.ActivityProvider;
import com.caltanix.sdk.CGSdk;

import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageResourceUtilsTest {

    /** The game's language is what the SDK reads as its own, and loading the config keeps it. */
    @Test
    public void gameLanguageBecomesTheSdkLanguage() {
        CGSdk.setGameLanguage(SystemUtil.CGLanguage.Japanese);
        assertEquals("ja", SystemUtil.getLanguageCode());
        assertEquals("Japanese", SystemUtil.getLanguageTag());
        assertEquals("ja", ActivityProvider.getContext().getResources().getConfiguration().getLocales().get(0).getLanguage());

        // The JVM default moves to US English first, so the last assertion shows that the reload
        // does not pick up the new default.
        Locale.setDefault(Locale.US);
        LanguageResourceUtils.setDefaultResource();
        assertEquals("ja", SystemUtil.getLanguageCode());
    }
}
