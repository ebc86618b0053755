/*
 * Resolves a video series' playable url list through a provider chosen by provider type before
 * handing the series to the base engine's playSeries. init loads the provider map from the
 * configuration. playSeries stamps each request with seriesRequestTime and passes that as the tag,
 * and the callbacks drop results whose tag no longer matches. A successful result is wrapped in a
 * PlayUrlModel starting at index 0, stored on the series, and followed by a parse-success status
 * and base playback. Missing providers, empty lists, failures and exceptions thrown by the
 * provider call dispatch a parse-error status; series without a supported parser go straight to
 * the base engine.
 */
package dradelor.sdk.support.player.manager.engine;

import android.util.Log;

import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.model.PlayUrlModel;
import dradelor.sdk.support.player.manager.parser.IUrlContent;
import dradelor.sdk.support.player.manager.parser.IVideoSeriesUrlProvider;
import dradelor.sdk.support.player.manager.provider.IProvider;
import dradelor.sdk.support.player.manager.parser.IUrlProviderParams;
import dradelor.sdk.support.player.manager.provider.ProviderType;

import java.util.Map;

/**
 * 需要解析视频系列地址的播放器引擎
 * @see PlayUrlParserPlayerEngine
 */
public abstract class VideoSeriesUrlParserPlayerEngine extends WatermarkPlayerEngine {
    /**
     * Keyed by provider type like the single-video engine's map, but loaded from the series parser
     * list. It is null until init, in which case every parseable series reports a parse error.
     */
    private Map<ProviderType, IVideoSeriesUrlProvider> videoSeriesUrlProviders;
    /**
     * Tag and start time of the newest series request, kept separate from the single-video
     * requestTime. Each request that reaches a provider replaces it with a strictly larger value,
     * so callbacks with an older tag are discarded.
     */
    private long  seriesRequestTime;

    public VideoSeriesUrlParserPlayerEngine(PlayerEngineBuilder builder) {
        super(builder);
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#--------VideoSeriesUrlParserPlayerEngine---constructor---->>>>>");
        }
    }

    private void notifyParseSuccess() {
        PlayerEngineStatus engineStatus = new PlayerEngineStatus();
        engineStatus.playerEngineStatus = PlayerEngineStatusEnum.PLAYER_ENGINE_DATA_PARSE_SUCCESS;
        dispatchEngineStatus(engineStatus);
    }

    private void notifyParseError() {
        PlayerEngineStatus engineStatus = new PlayerEngineStatus();
        engineStatus.playerEngineStatus = PlayerEngineStatusEnum.PLAYER_ENGINE_DATA_PARSE_ERROR;
        dispatchEngineStatus(engineStatus);
    }


    /**
     * Base init runs first, then the series provider map is cached; playSeries depends on init
     * having run.
     */
    @Override
    public void init(PlayerConfiguration playerConfiguration) {
        super.init(playerConfiguration);
        videoSeriesUrlProviders = playerConfiguration.getVideoSeriesUrlParserList();
    }

    @Override
    public void playSeries(IVideoSeries videoSeries) {
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.e("PlayerManager", "----1---VideoSeriesUrlParserPlayerEngine-----playSeries------->>>>" + videoSeries);
        }
        // A stopped engine ignores the call and dispatches nothing.
        if (isStopped()){
            return;
        }

        // A null series, no parser or an unsupported parser all fall to the else branch, which
        // plays the series unchanged.
        if (videoSeries != null && videoSeries.getUrlParser() != null && videoSeries.getUrlParser().support()) {
            if (PLog.isLoggable(Log.DEBUG)){
                PLog.e("PlayerManager", "-----2--VideoSeriesUrlParserPlayerEngine-----playSeries------->>>>"
                        + "UrlParser:" + videoSeries.getUrlParser());
            }
            // Fails before any request when the map, the params or a provider for the type is
            // missing. seriesRequestTime is not advanced, so an earlier pending request stays
            // current.
            if (videoSeriesUrlProviders == null ||
                    videoSeries.getUrlParser().getProviderParams() == null ||
                    !videoSeriesUrlProviders.containsKey(videoSeries.getUrlParser().getProviderParams().getProviderType())) {

                if (PLog.isLoggable(Log.DEBUG)){
                    PLog.e("PlayerManager", "###########################################################");
                    PLog.e("PlayerManager", "#################UrlProvider is null...#############");
                    PLog.e("PlayerManager", "###########################################################");
                }
                if (PLog.isLoggable(Log.DEBUG)){
                    PLog.e("PlayerManager", "-------VideoSeriesUrlParserPlayerEngine-----解析参数错误------->>>>" + videoSeries);
                }
                notifyParseError();
                return;
            }
            // Example: a clock at 2000 with a previous stamp of 2000 gives 2001, keeping tags
            // unique within a millisecond.
            seriesRequestTime = Math.max(System.currentTimeMillis(), seriesRequestTime + 1);
            final IUrlProviderParams urlProviderParams = videoSeries.getUrlParser().getProviderParams();
            // A type mapped to null passes containsKey; the provide call then throws and the catch
            // reports a parse error.
            final IVideoSeriesUrlProvider videoSeriesUrlProvider = videoSeriesUrlProviders.get(urlProviderParams.getProviderType());
            try {
                videoSeriesUrlProvider.provide(urlProviderParams,seriesRequestTime,
                        new IProvider.Callback<IUrlContent>() {
                            @Override
                            public void onFailure(Throwable t, Object tag) {
                                // Drops answers from superseded requests: with stamps 2000 then
                                // 2001, a failure tagged 2000 is ignored. A null tag bypasses the
                                // check. A non-Long tag throws, the exception is printed, and the
                                // failure is then treated as current.
                                try {
                                    // 只处理最近一次请求的结果
                                    if (tag != null && seriesRequestTime != (Long) tag) {

                                        if (PLog.isLoggable(Log.DEBUG)){
                                            PLog.d("PlayerManager", "" + videoSeriesUrlProvider
                                                    + "#--VideoSeriesUrlParserPlayerEngine--onSuccess--返回的数据已过期，丢弃数据------->>>>>"
                                                    + "requestTime:" + seriesRequestTime + "----->>>tag:" + tag);
                                        }
                                        return;
                                    }
                                } catch (Throwable throwable) {

                                    throwable.printStackTrace();
                                }
                                long endTime = System.currentTimeMillis();
                                if (PLog.isLoggable(Log.DEBUG)){
                                    PLog.e("PlayerManager", "#VideoSeriesUrlParserPlayerEngine" + "----TIME_COST---->>>>>" + (endTime - seriesRequestTime));
                                }
                                notifyParseError();

                            }
                            @Override
                            public void onSuccess(IUrlContent urlContent, Object tag) {
                                try {
                                    // Applies the same filter to successes, so only a result
                                    // tagged with the newest stamp, or untagged, continues.
                                    if (tag != null && seriesRequestTime != (Long) tag) {

                                        if (PLog.isLoggable(Log.DEBUG)){
                                            PLog.d("PlayerManager", "" + videoSeriesUrlProvider
                                                    + "#--VideoSeriesUrlParserPlayerEngine--onSuccess--返回的数据已过期，丢弃数据------->>>>>"
                                                    + "requestTime:" + seriesRequestTime + "----->>>tag:" + tag);
                                        }
                                        return;
                                    }
                                } catch (Throwable throwable) {

                                    throwable.printStackTrace();
                                }
                                // A null content, null list or empty list counts as a parse
                                // failure, and this is checked before the stopped test.
                                if (urlContent == null || urlContent.getUrlList() == null ||
                                        urlContent.getUrlList().size() <= 0){
                                    notifyParseError();
                                    return;
                                }

                                if (isStopped()){
                                    return;
                                }
                                long endTime = System.currentTimeMillis();
                                if (PLog.isLoggable(Log.DEBUG)){
                                    PLog.e("PlayerManager", "#VideoSeriesUrlParserPlayerEngine" + "----TIME_COST---->>>>>" + (endTime - seriesRequestTime));
                                }
                                // Builds the model from the whole returned list with the first
                                // entry selected; for a list of three urls, the model gets all
                                // three with index 0 chosen.
                                PlayUrlModel playUrlModel = new PlayUrlModel.Builder()
                                        .setUrlIndex(0)
                                        .setVideoUrl(urlContent.getUrlList())
                                        .build();
                                // Stores the model on the caller's series object, so the same
                                // series passed to playSeries now carries the resolved urls.
                                videoSeries.setPlayUrl(playUrlModel);
                                notifyParseSuccess();
                                // The qualified super call from inside the anonymous callback
                                // reaches the base engine's playSeries and skips this override, so
                                // resolution is not repeated.
                                VideoSeriesUrlParserPlayerEngine.super.playSeries(videoSeries);
                            }
                        });
            } catch (Throwable throwable) {
                // Handles exceptions thrown synchronously by provide. If the callback runs on the
                // same call stack, exceptions from it and from base playback also end here as a
                // parse error.
                throwable.printStackTrace();
                notifyParseError();
            }
        } else {
            if (PLog.isLoggable(Log.DEBUG)){
                PLog.e("PlayerManager", "###########################################################");
                PLog.e("PlayerManager", "####UrlProvider#######不支持地址解析，直接返回，继续播放...#######");
                PLog.e("PlayerManager", "###########################################################");
            }
            if (PLog.isLoggable(Log.DEBUG)){
                PLog.e("PlayerManager", "-------VideoSeriesUrlParserPlayerEngine-----不支持地址解析，直接返回，继续播放------->>>>" + videoSeries);
            }
            // No parse status is dispatched on this path.
            super.playSeries(videoSeries);
        }
    }

}
