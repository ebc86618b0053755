/*
 * Mutable placement of a watermark, given as float ratios plus an int gravity; all fields are
 * public and default to 0.
 */
package dradelor.sdk.support.player.manager.watermark;

/**
 * 水印显示的位置信息
 */
public class WatermarkLayoutParams {
    public float widthRatio;
    public float heightRatio;
    public int gravity;
    public float verticalMarginRatio;
    public float horizontalMarginRatio;

    @Override
    public String toString() {
        // Labels drop the Ratio suffix, so "width=0.2" in the output means widthRatio is 0.2.
        return "WatermarkLayoutParams{" +
                "width=" + widthRatio +
                ", height=" + heightRatio +
                ", gravity=" + gravity +
                ", verticalMargin=" + verticalMarginRatio +
                ", horizontalMargin=" + horizontalMarginRatio +
                '}';
    }
}
