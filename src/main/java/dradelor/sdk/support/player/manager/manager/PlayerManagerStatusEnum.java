package dradelor.sdk.support.player.manager.manager;

/**
* DESC：播放管理者状态
 */
public enum PlayerManagerStatusEnum {
    /** 停止状态*/
    PLAYER_MANAGER_STATE_STOP,
    /** 完成状态*/
    PLAYER_MANAGER_STATE_COMPLETE,
}
