/*
 * Carries one engine status value to dispatchEngineStatus; toString prints it for logs.
 */
package dradelor.sdk.support.player.manager.engine;

/**
 * 播放引擎的状态
 */
public class PlayerEngineStatus {
    public PlayerEngineStatusEnum playerEngineStatus;

    @Override
    public String toString() {
        return "PlayerEngineStatus{" +
                "playerEngineStatus=" + playerEngineStatus +
                '}';
    }
}
