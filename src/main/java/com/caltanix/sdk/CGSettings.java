package com.caltanix.sdk;

import com.caltanix.sdk.proguardkeep.Proguard;

/**
 * The settings a game hands to CGSdk.install. The environment, when given, replaces the one the
 * manifest meta-data set.
 */
public class CGSettings implements Proguard {

    public enum EnviromentType implements Proguard {
        Sandbox, Production
    }

    /**
     * Null when built with the no-argument constructor, in which case the manifest's environment
     * stays.
     */
    private EnviromentType environment;

    public CGSettings() {
    }

    public CGSettings(EnviromentType environment) {
        this.environment = environment;
    }

    public EnviromentType getEnvironment() {
        return environment;
    }

    @Override
    public String toString() {
        return "CGSettings{environment=" + environment + "}";
    }
}
