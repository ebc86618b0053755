package tv.scene.extscreenad;

/**
 * Build switches of the ad SDK.
 */
public class SdkFlags {

    /** Requests and responses of the ad service travel in the AES envelope of CryptoWrapper. */
    public static Boolean ENCRYPT = Boolean.TRUE;
}
