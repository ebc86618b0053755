/*
 * Lists four playback speeds, each carrying its multiplier as a float, from 0.5 to 2.0.
 */
package dradelor.sdk.support.player.manager.rate;

/**
 * 播放速率
 */
public enum PlayRate {
    RATE_0_5(0.5f),
    RATE_1_0(1.0f),
    RATE_1_5(1.5f),
    RATE_2_0(2.0f);

    private final float rate;

    PlayRate(float rate) {
        this.rate = rate;
    }

    public float getRate() {
        return rate;
    }
}
