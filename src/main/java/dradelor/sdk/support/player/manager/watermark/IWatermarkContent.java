/*
 * Read-only description of one watermark: its id, URL, placement and type.
 */
package dradelor.sdk.support.player.manager.watermark;

/**
 * 水印内容的信息
 */
public interface IWatermarkContent {

    String getWatermarkId();

    String getWatermarkUrl();

    WatermarkLayoutParams getWatermarkLayoutParams();

    WatermarkType getWatermarkType();
}
