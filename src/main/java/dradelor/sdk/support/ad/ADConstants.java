/*
 * Holds the string keys of the extras map that the ad player component fills on play and hands to
 * the player inside a VideoUrlModel.
 */
package dradelor.sdk.support.ad;

public class ADConstants {

    /**
     * Under this key the play dispatch stores the mapped ADPositionType value, not the caller's
     * integer.
     */
    public static final String EXTRA_KEY_AD_POSITION_TYPE = "AD_POSITION_TYPE_KEY";
    public static final String EXTRA_KEY_AD_MEDIA_ID = "AD_MEDIA_ID";
    public static final String EXTRA_KEY_AD_COUNT = "AD_COUNT";
    /**
     * Both volume keys hold the strings as received, unparsed.
     */
    public static final String EXTRA_KEY_AD_LEFT_VOLUME = "AD_LEFT_VOLUME";
    public static final String EXTRA_KEY_AD_RIGHT_VOLUME = "AD_RIGHT_VOLUME";
    public static final String EXTRA_KEY_AD_PLAYER_TYPE = "AD_PLAYER_TYPE";
    public static final String EXTRA_KEY_AD_PLAYER_HARDWARE_DECODE = "AD_PLAYER_HARDWARE_DECODE";
    /**
     * Holds the EsArray of player options exactly as passed in.
     */
    public static final String EXTRA_KEY_AD_PLAYER_OPTIONS = "AD_PLAYER_OPTIONS";
    public static final String EXTRA_KEY_AD_MUTE = "AD_MUTE";
    public static final String EXTRA_KEY_AD_SKIP_TIME = "AD_SKIP_TIME_KEY";
    public static final String EXTRA_KEY_AD_TYPE = "AD_TYPE_KEY";
    public static final String EXTRA_KEY_AD_CLICKABLE = "AD_CLICKABLE_KEY";
    /**
     * Filled from EsProxy.getEsPackageName for the calling component, not from the caller's
     * arguments.
     */
    public static final String EXTRA_KEY_ES_APP_PACKAGE_NAME = "ES_APP_PACKAGE_NAME";
    public static final String EXTRA_KEY_AD_TAG = "AD_TAG";

}
