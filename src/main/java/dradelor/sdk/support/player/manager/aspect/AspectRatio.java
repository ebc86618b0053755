/*
 * Aspect ratios a player can take: original, full, 16:9 and 4:3.
 */
package dradelor.sdk.support.player.manager.aspect;

/**
 * 画面比例
 */
public enum AspectRatio {
    ASPECT_RATIO_ORIGINAL,
    ASPECT_RATIO_FULL,
    ASPECT_RATIO_16_9,
    ASPECT_RATIO_4_3,
}
