/*
 * Wraps one public, mutable PlayerManagerStatusEnum that starts null; toString prints it for
 * logging.
 */
package dradelor.sdk.support.player.manager.manager;

/**
 * 播放器管理的状态
 */
public class PlayerManagerStatus {
    public PlayerManagerStatusEnum status;

    @Override
    public String toString() {
        return "PlayerManagerStatus{" +
                "status=" + status +
                '}';
    }
}
