package com.caltanix.sdk.utils;

/**
 * Told the country the config server placed this device in (ActivityProvider.countryCode holds
 * it); null or "" when the server named none.
 */
public class CountryInfo {
    private static final CountryInfo INSTANCE = new CountryInfo();

    public static CountryInfo getInstance() {
        return INSTANCE;
    }

    public void onFetchCountryCodeResult(String countryCode) {
        // The code is only logged, null or empty included.
        LogUtil.terminal(LogUtil.LogType.d, null, "CountryInfo", "country code:" + countryCode);
    }
}
