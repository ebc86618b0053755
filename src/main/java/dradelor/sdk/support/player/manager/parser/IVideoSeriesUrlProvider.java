package dradelor.sdk.support.player.manager.parser;

import dradelor.sdk.support.player.manager.provider.IProvider;

/**
 * Description: 视频集播放URL提供者
 */
public interface IVideoSeriesUrlProvider extends IProvider<IUrlProviderParams, IUrlContent> {
}
