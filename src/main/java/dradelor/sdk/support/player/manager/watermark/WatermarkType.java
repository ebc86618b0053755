/*
 * Kinds of watermark content; the only constant is the image type.
 */
package dradelor.sdk.support.player.manager.watermark;

public enum WatermarkType {
    /**
     * 图片类型
     */
    WATERMARK_TYPE_IMAGE,
}
