/*
 * Lists the kinds of player UI layer, from none and loading to the ad layers.
 */
package dradelor.sdk.support.player.manager.ui;

public enum UIType {
    NONE_UI,
    LOADING_UI,
    VIDEO_UI,
    LIVE_UI,
    WEB_UI,
    IMAGE_UI,
    ALPHA_UI,
    TRANSPARENT_BG_AD_UI,
    AD_FLOW_UI,
    AD_MIXED_UI,
    AD_VIDEO_UI,
    AD_PAUSED_UI,
}
