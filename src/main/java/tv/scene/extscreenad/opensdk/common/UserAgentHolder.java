package tv.scene.extscreenad.opensdk.common;

/**
 * The device's user agent, sent in bid requests; set when the SDK starts.
 */
public class UserAgentHolder {
    public static String userAgent;
}
