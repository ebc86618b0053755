package dradelor.sdk.support.player.manager.model;

/**
 * @Description: 视频类型model
 */
public enum VideoTypeModel {
    /**
     * 视频解析地址
     */
    VIDEO_PARSE_URL,
    /**
     * 视频真实地址
     */
    VIDEO_REAL_URL,
    /**
     * TVBC广电视频
     */
    VIDEO_TVBC,
    /**
     * 直播真实地址
     */
    LIVE_URL_VIDEO,
    /**
     * 直播P2P
     */
    LIVE_P2P,
    /**
     * 直播P2P解析
     */
    LIVE_PARSER_P2P,
    /**
     * 直播解析地址
     */
    LIVE_PARSE_URL,
    /**
     * 混合直播类型
     */
    LIVE_MIX,
    /**
     * Inserting or reordering constants shifts the ordinal() of every later one. That matters
     * wherever ordinals are stored or compared.
     */
    LIVE_STARS_CHINA,
    /**
     * 透明背景广告类型
     */
    AD_TRANSPARENT_BG,
    /**
     * 视频广告类型
     */
    AD_VIDEO,
    /**
     * 视频ID广告类型
     */
    AD_PARSE_ID,
    /**
     * 双透明广告视频
     */
    AD_ALPHA_VIDEO,
    /**
     * 透明广告视频
     */
    AD_TRANSPARENT_VIDEO,
    /**
     * 混合广告视频
     */
    AD_MIXED,
    /**
     * 图片
     */
    IMAGE,
    /**
     * HTML网页
     */
    WEB
}
