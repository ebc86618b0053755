/*
 * Lists engine states; the parser engines shown dispatch only DATA_PARSE_SUCCESS and
 * DATA_PARSE_ERROR.
 */
package dradelor.sdk.support.player.manager.engine;

public enum PlayerEngineStatusEnum {
    PLAYER_ENGINE_INIT_SUCCESS,//初始化成功
    PLAYER_ENGINE_INIT_ERROR,//初始化失败
    PLAYER_ENGINE_DATA_PARSING, //数据解析中
    PLAYER_ENGINE_DATA_PARSE_SUCCESS,//数据解析成功
    PLAYER_ENGINE_DATA_PARSE_ERROR, //数据解析失败
    PLAYER_ENGINE_DATA_ERROR, // 数据错误
}
