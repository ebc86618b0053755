/*
 * Pairs a fixed player type with a mutable status that stays null until a caller assigns it;
 * toString prints both.
 */
package dradelor.sdk.support.player.manager.player;

/**
 * 播放器的状态
 */
public class PlayerStatus {
    public final PlayerType playerType;
    public PlayerStatusEnum status;

    public PlayerStatus(PlayerType playerType) {
        this.playerType = playerType;
    }

    @Override
    public String toString() {
        return "PlayerStatus{" +
                "playerType=" + playerType +
                ", status=" + status +
                '}';
    }
}
