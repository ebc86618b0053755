/*
 * Describes a watermark for playback: its content, the provider parameters for fetching it, a
 * fallback resource, a support flag and extra data. The content and the extra data can be
 * replaced.
 */
package dradelor.sdk.support.player.manager.watermark;

/*
 * 水印信息
 */
public interface IWatermark {

    IWatermarkContent getWatermarkContent();

    void setWatermarkContent(IWatermarkContent watermarkContent);

    IWatermarkProviderParams getProviderParams();

    int getDefaultWatermarkResource();

    boolean support();

    Object getExtra();

    void setExtra(Object extra);
}
