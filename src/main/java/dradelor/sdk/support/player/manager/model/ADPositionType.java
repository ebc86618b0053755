/*
 * Lists seven ad position kinds as plain constants; no data or behaviour is attached to them.
 */
package dradelor.sdk.support.player.manager.model;

/**
 * 广告位类型
 */
public enum ADPositionType {
    AD_POSITION_TYPE_LAUNCH,
    AD_POSITION_TYPE_START,
    AD_POSITION_TYPE_MIDDLE,
    AD_POSITION_TYPE_END,
    AD_POSITION_TYPE_PAUSED,
    AD_POSITION_TYPE_FLOW,
    AD_POSITION_TYPE_POINT,
}
