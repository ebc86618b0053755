/*
 * Extends player callbacks with engine events: the link about to play, hitting either end of the
 * link list, engine status changes, authorization completion, and the end of free viewing.
 */
package dradelor.sdk.support.player.manager.engine;

import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.player.IPlayerCallback;

public interface IPlayerEngineCallback extends IPlayerCallback {


    void onPlayUrl(IVideoUrl videoUrl);

    void onNoUrlCanPlay(boolean isLastIndex);

    void onPlayerEngineStatusChanged(PlayerEngineStatus engineStatus);
    /**
     * 鉴权完成，可播放
     *
     * @param seriesModel 视频剧集信息
     */
    void onPlayAuthorized(IVideoSeries seriesModel);


    /*免费观看结束*/
    void onPlayFreeWatchEnd(IVideoSeries series);
}
