/*
 * Exposes the list of playable video URLs held for a series.
 */
package dradelor.sdk.support.player.manager.parser;

import dradelor.sdk.support.player.manager.model.IVideoUrl;

import java.util.List;

/**
 * @Description: URL内容
 */
public interface IUrlContent {
    List<IVideoUrl> getUrlList();
}
