package dradelor.sdk.support.player.manager.model;

/**
 * DESC：Play url type
 */
public enum PlayUrlTypeModel {
    /** normal video*/
    REAL_URL_VIDEO,
    P2P,
}
