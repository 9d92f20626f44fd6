package com.caltanix.sdk.utils;

/**
 * Held by each CGSdk instance; the privacy agreement itself is read through LocalStorageUtils.
 */
public class PrivacyPolicyUtil {
}
