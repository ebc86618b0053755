package dradelor.sdk.support.player.manager.parser;

import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.provider.IProvider;

/**
 * @Description: 视频集播放URL提供者
 */
public interface IPlayUrlProvider extends IProvider<IUrlProviderParams, IVideoUrl> {
}
