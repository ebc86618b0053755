/*
 * Tells whether an ad is a still image or a video.
 */
package dradelor.sdk.support.player.manager.ad;

public enum ADTypeModel {
    AD_TYPE_IMAGE,
    AD_TYPE_VIDEO,
}
