package w4;

/**
 * The "secondParams" layout reply for the SDK's common settings.
 */
public class SdkCommonConfig {
    public ConfigItem[] items;

    public static class ConfigItem {
    }
}
