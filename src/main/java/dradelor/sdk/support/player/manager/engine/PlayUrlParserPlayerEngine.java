/*
 * Resolves a single video's real play address through a provider picked by provider type, then
 * hands the rewritten address to the base engine's play. init must run first, because it loads the
 * provider map that play looks up. play stamps each request with requestTime and passes it as the
 * tag. The callbacks compare that tag with the current requestTime and drop stale answers. Success
 * dispatches a parse-success status before base playback; an unknown provider, an empty result, a
 * provider failure or an exception thrown while calling the provider dispatch a parse-error status
 * instead. Videos without a supported parser skip resolution entirely.
 */
package dradelor.sdk.support.player.manager.engine;

import android.text.TextUtils;
import android.util.Log;

import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.parser.IPlayUrlProvider;
import dradelor.sdk.support.player.manager.provider.IProvider;
import dradelor.sdk.support.player.manager.parser.IUrlProviderParams;
import dradelor.sdk.support.player.manager.provider.ProviderType;

import java.util.Map;

/**
 * 需要解析播放地址的播放引擎
 */
public abstract class PlayUrlParserPlayerEngine extends BasePlayerEngine {

    /**
     * Provider lookup keyed by the type from the video's provider params. It is null until init
     * runs, and play treats null as a parse error for every video that needs parsing.
     */
    private Map<ProviderType, IPlayUrlProvider> urlProviders;
    /**
     * Start time of the newest request, also passed to the provider as the request tag. Every play
     * that reaches a provider overwrites it with a later one (even within a millisecond), so only
     * the latest callback is acted on.
     */
    private long  requestTime;

    /**
     * Only passes the builder up and logs; the provider map is not available until init.
     */
    public PlayUrlParserPlayerEngine(PlayerEngineBuilder builder) {
        super(builder);
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.d("PlayerManager", "#--------PlayUrlParserPlayerEngine---constructor---->>>>>");
        }
    }

    /**
     * Each call builds a new status object, so consecutive events do not reuse one instance.
     */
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
     * Calls the base init first, then caches the configured provider map. If the configuration
     * returns null, every parseable video reports a parse error.
     */
    @Override
    public void init(PlayerConfiguration playerConfiguration) {
        super.init(playerConfiguration);
        urlProviders = playerConfiguration.getPlayUrlParserList();
    }

    @Override
    public void play(IVideoUrl videoUrl) {
        if (PLog.isLoggable(Log.DEBUG)){
            PLog.e("PlayerManager", "----1---PlayUrlParserPlayerEngine-----play------->>>>" + videoUrl);
        }
        // A stopped engine ignores the request without dispatching any status.
        if (isStopped()){
            return;
        }

        // Null is handed to the base engine unchanged, since there is nothing to parse.
        if (videoUrl == null) {
            super.play(videoUrl);
            return;
        }

        if (videoUrl.getUrlParser() != null && videoUrl.getUrlParser().support()) {


            // There are three ways to fail before any request: no provider map, no provider
            // params, or no provider registered for the params' type. Each dispatches a parse
            // error and plays nothing. requestTime is left untouched, so an earlier pending
            // request stays current.
            if (urlProviders == null ||
                    videoUrl.getUrlParser().getProviderParams() == null ||
                    !urlProviders.containsKey(videoUrl.getUrlParser().getProviderParams()
                            .getProviderType())) {

                if (PLog.isLoggable(Log.DEBUG)){
                    PLog.e("PlayerManager", "###########################################################");
                    PLog.e("PlayerManager", "#################UrlProvider is null...#############");
                    PLog.e("PlayerManager", "###########################################################");
                }
                if (PLog.isLoggable(Log.DEBUG)){
                    PLog.e("PlayerManager", "-------UrlParserPlayerEngine-----解析参数错误------->>>>" + videoUrl);
                }
                notifyParseError();
                return;
            }
            // Example: if the clock reads 1000 and the previous request was also stamped 1000,
            // this yields 1001, so two plays within the same millisecond still get different tags.
            requestTime = Math.max(System.currentTimeMillis(), requestTime + 1);
            final IUrlProviderParams urlProviderParams = videoUrl.getUrlParser().getProviderParams();
            if (PLog.isLoggable(Log.DEBUG)){
                PLog.e("PlayerManager", "-------PlayUrlParserPlayerEngine-----urlProviderParams------->>>>" + urlProviderParams);
            }
            // A key mapped to a null provider passes the containsKey check; the call below then
            // throws and the catch reports a parse error.
            final IPlayUrlProvider urlProvider = urlProviders.get(urlProviderParams.getProviderType());
            if (PLog.isLoggable(Log.DEBUG)){
                PLog.e("PlayerManager", "-------PlayUrlParserPlayerEngine-----urlProvider------->>>>" + urlProvider);
            }
            try {

                urlProvider.provide(
                        urlProviderParams, requestTime,
                        new IProvider.Callback<IVideoUrl>() {
                            // Steps run in order: staleness check, empty-result check, stopped
                            // check, then rewrite the address and play.
                            @Override
                            public void onSuccess(IVideoUrl parsedUrl, Object tag) {


                                // With play A stamped 1000 and play B stamped 1001, A's late
                                // answer carries tag 1000 and is dropped. A null tag skips the
                                // check. A tag that is not a Long throws a ClassCastException that
                                // is printed, after which the result is processed as if current.
                                try {
                                    // 只处理最近一次请求的结果
                                    if (tag != null &&
                                            requestTime != (Long) tag) {

                                        if (PLog.isLoggable(Log.DEBUG)){
                                            PLog.d("PlayerManager", "" + urlProvider
                                                    + "#--UrlParserPlayerEngine--onSuccess--返回的数据已过期，丢弃数据------->>>>>"
                                                    + "requestTime:" + requestTime + "----->>>tag:" + tag);
                                        }
                                        return;
                                    }
                                } catch (Throwable throwable) {

                                    throwable.printStackTrace();
                                }

                                // A null result or blank address counts as a parse failure. This
                                // runs before the stopped check, so it can still dispatch an error
                                // after the engine stops.
                                if (parsedUrl == null || TextUtils.isEmpty(parsedUrl.getUrl())){
                                    notifyParseError();
                                    return;
                                }

                                if (isStopped()){
                                    return;
                                }
                                // Elapsed time is measured from requestTime, which doubles as the
                                // request's start timestamp.
                                long endTime = System.currentTimeMillis();
                                if (PLog.isLoggable(Log.DEBUG)){
                                    PLog.e("PlayerManager", "#PlayUrlParserPlayerEngine" + "----TIME_COST---->>>>>" + (endTime - requestTime));
                                }
                                // Writes the resolved address into the caller's own IVideoUrl, so
                                // the object passed to play now holds the real address.
                                videoUrl.setUrl(parsedUrl.getUrl());
                                notifyParseSuccess();
                                // The qualified super call reaches the base engine's play from
                                // inside the anonymous callback and bypasses this override, so the
                                // resolved address is not sent for parsing again.
                                PlayUrlParserPlayerEngine.super.play(videoUrl);


                            }

                            // Uses the same staleness filter as onSuccess. A current failure
                            // always ends in a parse error, with no stopped check.
                            @Override
                            public void onFailure(Throwable t, Object tag) {

                                try {
                                    if (tag != null &&
                                           requestTime != (Long) tag) {

                                        if (PLog.isLoggable(Log.DEBUG)){
                                            PLog.d("PlayerManager", "" + urlProvider
                                                    + "#--UrlParserPlayerEngine--onSuccess--返回的数据已过期，丢弃数据------->>>>>"
                                                    + "requestTime:" + requestTime + "----->>>tag:" + tag);
                                        }
                                        return;
                                    }
                                } catch (Throwable throwable) {

                                    throwable.printStackTrace();
                                }

                                long endTime = System.currentTimeMillis();
                                if (PLog.isLoggable(Log.DEBUG)){
                                    PLog.e("PlayerManager", "#PlayUrlParserPlayerEngine" + "----TIME_COST---->>>>>" + (endTime - requestTime));
                                }
                                notifyParseError();

                            }

                        });
            } catch (Throwable throwable) {
                // Covers exceptions thrown synchronously by provide, including a null provider. If
                // the provider answers on the same call stack, exceptions from the callback body,
                // including base playback, land here too and also report a parse error.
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
                PLog.e("PlayerManager", "-------UrlParserPlayerEngine-----不支持地址解析，直接返回，继续播放------->>>>" + videoUrl);
            }
            // With no parser, or a parser whose support() is false, the video plays with its
            // address as given and no parse status is dispatched.
            super.play(videoUrl);
        }
    }


}
