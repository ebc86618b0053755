package com.data.extanalysis;

/**
 * Settings of the analysis SDK.
 */
public class MobConfigBuilder {
    /**
     * Turns the SDK's debug logging on; read once when Logger loads.
     */
    public static boolean enabled = false;
}
