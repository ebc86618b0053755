package dradelor.sdk.core.internal;

/**
 * Stand-in for the JS engine's service addresses (the engine is not served). The host is a
 * placeholder; runs and tests reach the local stand-in server through the JVM's proxy settings.
 */
public final class ApiUrls {
    private ApiUrls() {
    }

    public static String getInitUrl() {
        return "https://api-es.vendor.example/api/v1/sdk/init";
    }
}
