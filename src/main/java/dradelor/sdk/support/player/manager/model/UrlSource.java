package dradelor.sdk.support.player.manager.model;

/**
 * DESC：Url source
 */
public enum  UrlSource {
    /** Parse enable*/
    URL_PARSE_VIDEO,
    /** Real video*/
    URL_REAL_VIDEO,
    /** Alpha video*/
    URL_REAL_ALPHA_VIDEO,
    /** Transparent video*/
    URL_REAL_TRANSPARENT_VIDEO,
    /** Image*/
    URL_IMAGE,
    /** Web*/
    URL_WEB,
}
