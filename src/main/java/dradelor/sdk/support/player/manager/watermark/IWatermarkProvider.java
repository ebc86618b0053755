package dradelor.sdk.support.player.manager.watermark;

import dradelor.sdk.support.player.manager.provider.IProvider;

/*
 * 水印提供者
 */
public interface IWatermarkProvider extends IProvider<IWatermarkProviderParams, IWatermarkContent> {
}
