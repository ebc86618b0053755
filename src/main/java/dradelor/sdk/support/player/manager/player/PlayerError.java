/*
 * Carries a player error: the player type is fixed, while the message and code are public and
 * mutable.
 */
package dradelor.sdk.support.player.manager.player;

/**
 * 播放器错误. Codes used: -9000 no network, -9002 no url, -9003 auth failure.
 */
public class PlayerError {
    public final PlayerType playerType;
    public String errorMessage;
    public int errorCode;

    /**
     * Leaves errorMessage null and errorCode 0 until a caller sets the public fields.
     */
    public PlayerError(PlayerType playerType) {
        this.playerType = playerType;
    }

    public PlayerError(PlayerType playerType, String errorMessage, int errorCode) {
        this.playerType = playerType;
        this.errorMessage = errorMessage;
        this.errorCode = errorCode;
    }

    @Override
    public String toString() {
        return "PlayerError{" +
                "playerType=" + playerType +
                ", errorMessage='" + errorMessage + '\'' +
                ", errorCode=" + errorCode +
                '}';
    }
}
