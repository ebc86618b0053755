/*
 * Holds playback until watermark content arrives, then stores that content on the URL's watermark
 * before the parent engine plays. init must run first to load the provider map keyed by provider
 * type; until then, play goes straight to direct playback. Each provider request carries a
 * strictly increasing request time as its tag. A callback whose tag differs from the latest time
 * is dropped, so only the newest request resumes playback. A failed request still plays the URL,
 * only without content.
 */
package dradelor.sdk.support.player.manager.engine;

import android.util.Log;

import dradelor.sdk.support.player.manager.log.PLog;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.model.IVideoUrl;
import dradelor.sdk.support.player.manager.provider.IProvider;
import dradelor.sdk.support.player.manager.watermark.IWatermarkProviderParams;
import dradelor.sdk.support.player.manager.provider.ProviderType;
import dradelor.sdk.support.player.manager.watermark.IWatermark;
import dradelor.sdk.support.player.manager.watermark.IWatermarkContent;
import dradelor.sdk.support.player.manager.watermark.IWatermarkProvider;

import java.util.Map;

/**
 * Fetches watermark content before playback when the URL's watermark supports it and a provider is
 * registered for its provider type. Every other path plays the URL at once through
 * playUnlessStopped.
 */
public abstract class WatermarkPlayerEngine extends PlayUrlParserPlayerEngine {

    /**
     * Time of the latest provider request, also passed to the provider as the tag its callbacks
     * return. It is kept strictly increasing, so an older reply never matches a newer request.
     */
    private long watermarkRequestTime;
    /**
     * Provider for each provider type, loaded in init. While this is null, or when the type has no
     * entry, play logs and plays without a watermark.
     */
    private Map<ProviderType, IWatermarkProvider> watermarkProviders;

    public WatermarkPlayerEngine(PlayerEngineBuilder builder) {
        super(builder);
        if (PLog.isLoggable(Log.DEBUG)) {
            PLog.d("PlayerManager", "#--------WatermarkPlayerEngine---constructor---->>>>>");
        }
    }

    @Override
    public void init(PlayerConfiguration configuration) {
        super.init(configuration);
        watermarkProviders = configuration.getWatermarkProviderList();
    }

    @Override
    public void play(final IVideoUrl videoUrl) {
        // A stopped engine ignores play entirely, so no request starts.
        if (isStopped()) {
            return;
        }
        if (videoUrl != null && videoUrl.getWatermark() != null) {
            final IWatermark watermark = videoUrl.getWatermark();
            if (videoUrl.getWatermark().support() && watermark.getProviderParams() != null) {
                IWatermarkProviderParams providerParams = watermark.getProviderParams();
                if (watermarkProviders != null && watermarkProviders.containsKey(providerParams.getProviderType())) {
                    if (isStopped()) {
                        return;
                    }
                    // Example: a request made at 1000, after one tagged 1000 in the same
                    // millisecond, gets 1001, which keeps tags unique.
                    watermarkRequestTime = Math.max(System.currentTimeMillis(), watermarkRequestTime + 1);
                    final IWatermarkProvider watermarkProvider = watermarkProviders.get(providerParams.getProviderType());
                    // The callbacks compare their tag with this field's value when they run, and a
                    // newer play may have raised it by then.
                    watermarkProvider.provide(providerParams, watermarkRequestTime, new IProvider.Callback<IWatermarkContent>() {
                        @Override
                        public void onFailure(Throwable ex, Object tag) {
                            // A stop that happened while the request was pending discards the
                            // reply.
                            if (isStopped()) {
                                return;
                            }
                            try {
                                // A null tag skips the staleness check. A tag that is not a Long
                                // throws ClassCastException, which is caught and printed, so the
                                // reply is still used.
                                if (tag != null && watermarkRequestTime != (long) tag) {
                                    if (PLog.isLoggable(Log.DEBUG)) {
                                        PLog.d("PlayerManager", watermarkProvider + "#--provide--onSuccess--" + "返回的数据已过期，丢弃数据------->>>>>requestTime:" + watermarkRequestTime + "----->>>tag:" + tag);
                                    }
                                    return;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            long endTime = System.currentTimeMillis();
                            if (PLog.isLoggable(Log.DEBUG)) {
                                PLog.e("PlayerManager", "#WatermarkPlayerEngine----TIME_COST---->>>>>" + (endTime - watermarkRequestTime));
                            }
                            // Failure still plays the URL, with no watermark content set.
                            playUnlessStopped(videoUrl);
                        }

                        @Override
                        public void onSuccess(IWatermarkContent result, Object tag) {
                            if (isStopped()) {
                                return;
                            }
                            try {
                                if (tag != null && (watermarkRequestTime != (long) tag)) {
                                    if (PLog.isLoggable(Log.DEBUG)) {
                                        PLog.d("PlayerManager", watermarkProvider + "#--provide--onSuccess--" + "返回的数据已过期，丢弃数据------->>>>>requestTime:" + watermarkRequestTime + "----->>>tag:" + tag);
                                    }
                                    return;
                                }
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                            }
                            long endTime = System.currentTimeMillis();
                            if (PLog.isLoggable(Log.DEBUG)) {
                                PLog.e("PlayerManager", "#WatermarkPlayerEngine----TIME_COST---->>>>>" + (endTime - watermarkRequestTime));
                            }
                            // Stored on the URL's own watermark so the parent engine's play sees
                            // it; the result is stored even when it is null.
                            videoUrl.getWatermark().setWatermarkContent(result);
                            playUnlessStopped(videoUrl);
                        }
                    });
                    // Return here because the callback, not this call, resumes playback.
                    return;
                } else {

                    if (PLog.isLoggable(Log.DEBUG)) {
                        PLog.e("PlayerManager", "#####################################");
                        PLog.e("PlayerManager", "   watermark IWatermarkProvider is null...");
                        PLog.e("PlayerManager", "#####################################");
                    }

                    // Supported watermark whose provider type has no registered provider: play
                    // without content.
                    playUnlessStopped(videoUrl);
                    return;
                }
            } else {

                if (PLog.isLoggable(Log.DEBUG)) {
                    PLog.e("PlayerManager", "#####################################");
                    PLog.e("PlayerManager", "   watermark providerParams is null...");
                    PLog.e("PlayerManager", "#####################################");
                }
                // Watermark unsupported or without provider params: play straight away.
                playUnlessStopped(videoUrl);
                return;
            }
        } else {

            if (PLog.isLoggable(Log.DEBUG)) {
                PLog.e("PlayerManager", "#####################################");
                PLog.e("PlayerManager", "       watermark is null...");
                PLog.e("PlayerManager", "#####################################");
            }
            // Null URL or no watermark; the URL, even a null one, still goes to the parent play.
            playUnlessStopped(videoUrl);
            return;
        }
    }

    /**
     * Final gate before the parent play: callbacks arrive after the request, and a stop may have
     * come in between.
     */
    private void playUnlessStopped(IVideoUrl videoUrl) {
        if (isStopped()) {
            return;
        }
        super.play(videoUrl);
    }
}
