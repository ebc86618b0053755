/*
 * Exposes an ad player to the script side. createPlayer builds an ADPlayer with an 848 by 476
 * non-fullscreen dimension and attaches it to the view. dispatchFunction then routes named calls,
 * whose arguments arrive by position in an EsArray, to that player. getEsInfo answers with build
 * metadata, init and play set up and start an ad, and the other names pass exit-time, click,
 * progress and release requests to the ADPlayer. Unknown names go to PlayerBaseComponent. play,
 * getADCanExitTime, clickPlayerView, setPointADProgress and releasePointAD return quietly when the
 * view or its player is missing.
 */
package dradelor.sdk.support.ad.component;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sunrain.toolkit.utils.log.L;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.ad.ADConstants;
import dradelor.sdk.support.ad.ADPlayer;
import dradelor.sdk.support.ad.BuildConfig;
import dradelor.sdk.support.args.EsArray;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.player.manager.base.PlayerBaseView;
import dradelor.sdk.support.player.manager.component.PlayerBaseComponent;
import dradelor.sdk.support.player.manager.manager.PlayerConfiguration;
import dradelor.sdk.support.player.manager.model.ADPositionType;
import dradelor.sdk.support.player.manager.model.PlayerDimensionModel;
import dradelor.sdk.support.player.manager.model.VideoUrlModel;
import dradelor.sdk.support.player.manager.player.IPlayer;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告播放器组件
 */
public class ADPlayerComponent extends PlayerBaseComponent {

    //开屏广告位类型
    public static final int AD_POSITION_TYPE_LAUNCH = 0;

    /**
     * Caller's integer for this slot; the play switch turns it into
     * ADPositionType.AD_POSITION_TYPE_START.
     */
    public static final int AD_POSITION_TYPE_MOVIE = 1;

    /**
     * The play switch turns this into ADPositionType.AD_POSITION_TYPE_PAUSED.
     */
    public static final int AD_POSITION_TYPE_BUMPER = 2;


    /**
     * The play switch turns this into ADPositionType.AD_POSITION_TYPE_FLOW.
     */
    public static final int AD_POSITION_TYPE_NATIVE = 3;

    public static final int AD_POSITION_TYPE_POINT = 4;


    /**
     * The player is initialised with the configuration and set on the view before it is returned,
     * so later dispatches can reach it through playerView.getPlayer().
     */
    @Override
    protected IPlayer createPlayer(Context context, PlayerBaseView playerView) {
        PlayerDimensionModel dimension = new PlayerDimensionModel.Builder(context)
                .setFullScreen(false).setDefaultPlayerWidth(848).setDefaultPlayerHeight(476).build();
        PlayerConfiguration configuration = new PlayerConfiguration.Builder(context)
                .setPlayerDimension(dimension)
                .build();
        ADPlayer adPlayer = new ADPlayer();
        adPlayer.init(configuration);
        playerView.setPlayer(adPlayer);
        return adPlayer;
    }


    /**
     * Most branches catch Throwable and only print it, so a bad argument or a missing player does
     * not reach the caller as an exception.
     */
    @Override
    public void dispatchFunction(PlayerBaseView playerView, String functionName, EsArray esArray, EsPromise promise) {
        Log.d("ADPlayerComponent", "#--v4.3--dispatchFunction-->>>>>" + functionName + "---->>>" + Thread.currentThread());
        if ("getEsInfo".equals(functionName)) {
            EsMap esInfoMap = new EsMap();
            // Only the pushes are guarded: if one throws, the map resolved below holds just the
            // entries pushed before it.
            try {
                esInfoMap.pushInt("version", BuildConfig.ES_KIT_BUILD_TAG_COUNT);
                esInfoMap.pushString("packageName", BuildConfig.LIBRARY_PACKAGE_NAME);
                esInfoMap.pushString("channel", BuildConfig.ES_KIT_BUILD_TAG_CHANNEL);
                esInfoMap.pushString("branch", BuildConfig.ES_KIT_BUILD_TAG);
                esInfoMap.pushString("commitId", BuildConfig.ES_KIT_BUILD_TAG_ID);
                esInfoMap.pushString("releaseTime", BuildConfig.ES_KIT_BUILD_TAG_TIME);
                esInfoMap.pushBoolean("isSupportDynamicallyLoadedSo", BuildConfig.SUPPORT_DYNAMICALLY_LOAD_SO);
                esInfoMap.pushBoolean("isSupportAsyncInit", BuildConfig.SUPPORT_ASYNC_INIT);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            promise.resolve(esInfoMap);

        } else if ("init".equals(functionName)) {
            try {
                // Expected layout: 0 app id, 1 app key, 2 channel id, 3 debug flag, 4 async-init
                // flag.
                String appId = esArray.getString(0);
                String appKey = esArray.getString(1);
                String channelId = esArray.getString(2);
                boolean debug = esArray.getBoolean(3);
                boolean asyncInit = esArray.getBoolean(4);
                ADPlayer adPlayer = (ADPlayer) playerView.getPlayer();
                // The Application comes from the context that EsProxy returns for the plugin
                // package resolved from this class's name, not from the view.
                adPlayer.init((Application) (EsProxy.get().getContext(PlayerBaseComponent.getPluginPackage(getClass().getName())).getApplicationContext()), appId, appKey, channelId, debug, asyncInit);
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else if ("play".equals(functionName)) {
            if (playerView == null || playerView.getPlayer() == null) {
                return;
            }

            // Expected layout: 0 ad id, 1 position type, 2 media id, 3 ad count, 4 and 5 left and
            // right volume as strings, 6 player type, 7 hardware decode flag, 8 player options
            // array, 9 mute flag.
            String id = esArray.getString(0);
            int type = esArray.getInt(1);
            String mediaId = esArray.getString(2);
            int adCount = esArray.getInt(3);
            String leftVolume = esArray.getString(4);
            String rightVolume = esArray.getString(5);
            int playerType = esArray.getInt(6);
            boolean usingHardwareDecode = esArray.getBoolean(7);
            EsArray playerOptions = esArray.getArray(8);
            boolean muteAD = esArray.getBoolean(9);
            // Looked up on every call for this component instead of being read from the arguments.
            String esPackageName = EsProxy.get().getEsPackageName(this);
            if (L.DEBUG) {
                L.logD("#OP_PLAY------->>>>>" + "id:" + id + "---->>>>" + "type:" + type + "---->>>>" + "mediaId:" + mediaId
                        + "---->>>>" + "leftVolume:" + leftVolume + "---->>>>" + "rightVolume:" + rightVolume + "---->>>>"
                        + "playerType:" + playerType + "---->>>>" + "usingHardwareDecode:" + usingHardwareDecode + "---->>>>" + "playerOptions:" + playerOptions
                        + "---->>>>" + "muteAD:" + muteAD + "---->>>>" + "esPackageName:" + esPackageName + "---->>>>");
            }

            // A null or empty id returns here, before the player's enabled and stopped state is
            // touched.
            if (TextUtils.isEmpty(id)) {
                return;
            }

            // Each play re-enables the player and clears its stopped flag, including after an
            // earlier stop.
            playerView.getPlayer().setEnabled(true);
            playerView.getPlayer().setStopped(false);
            ADPositionType positionType = null;
            // For example, type 2 yields AD_POSITION_TYPE_PAUSED and type 3 yields
            // AD_POSITION_TYPE_FLOW. A type outside 0 to 4 leaves positionType null, and that null
            // is what goes into the extras.
            switch (type) {
                case AD_POSITION_TYPE_LAUNCH:
                    positionType = ADPositionType.AD_POSITION_TYPE_LAUNCH;
                    break;
                case AD_POSITION_TYPE_MOVIE:
                    positionType = ADPositionType.AD_POSITION_TYPE_START;
                    break;

                case AD_POSITION_TYPE_BUMPER:
                    positionType = ADPositionType.AD_POSITION_TYPE_PAUSED;
                    break;

                case AD_POSITION_TYPE_NATIVE:
                    positionType = ADPositionType.AD_POSITION_TYPE_FLOW;
                    break;
                case AD_POSITION_TYPE_POINT:
                    positionType = ADPositionType.AD_POSITION_TYPE_POINT;
                    break;
            }
            // Values are stored as received, with the integers and booleans boxed, under the keys
            // from ADConstants.
            Map<String, Object> adExtra = new HashMap<>();
            adExtra.put(ADConstants.EXTRA_KEY_AD_POSITION_TYPE, positionType);
            adExtra.put(ADConstants.EXTRA_KEY_AD_MEDIA_ID, mediaId);
            adExtra.put(ADConstants.EXTRA_KEY_AD_COUNT, adCount);
            adExtra.put(ADConstants.EXTRA_KEY_AD_LEFT_VOLUME, leftVolume);
            adExtra.put(ADConstants.EXTRA_KEY_AD_RIGHT_VOLUME, rightVolume);
            adExtra.put(ADConstants.EXTRA_KEY_AD_PLAYER_TYPE, playerType);
            adExtra.put(ADConstants.EXTRA_KEY_AD_PLAYER_HARDWARE_DECODE, usingHardwareDecode);
            adExtra.put(ADConstants.EXTRA_KEY_AD_PLAYER_OPTIONS, playerOptions);
            adExtra.put(ADConstants.EXTRA_KEY_AD_MUTE, muteAD);
            adExtra.put(ADConstants.EXTRA_KEY_ES_APP_PACKAGE_NAME, esPackageName);
            // Only the id becomes a model field; every other play argument reaches the player
            // through the extra map.
            VideoUrlModel videoUrlModel = new VideoUrlModel.Builder().setId(id).setExtra(adExtra).build();
            if (L.DEBUG) {
                L.logD("#OP_PLAY-------广告播放--------->>>>>>" + videoUrlModel);
            }
            playerView.getPlayer().play(videoUrlModel);

        } else if ("getADCanExitTime".equals(functionName)) {
            try {
                if (playerView == null || playerView.getPlayer() == null) {
                    return;
                }

                IPlayer player = playerView.getPlayer();
                if (player instanceof ADPlayer) {
                    // Resolved with a long. This branch checks promise for null, and nothing is
                    // resolved when the player is not an ADPlayer.
                    long adCanExitTime = ((ADPlayer) player).getADCanExitTime();
                    if (promise != null) {
                        promise.resolve(adCanExitTime);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else if ("clickPlayerView".equals(functionName)) {
            try {
                if (playerView == null || playerView.getPlayer() == null) {
                    return;
                }

                IPlayer player = playerView.getPlayer();
                if (player instanceof ADPlayer) {
                    // The inner try logs a failure of the click itself on its own; the outer try
                    // covers the player lookup.
                    try {
                        ((ADPlayer) player).clickADView();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        } else if ("setPointADProgress".equals(functionName)) {
            try {
                if (null == playerView || null == playerView.getPlayer()) {
                    return;
                }

                // The progress value is read as an int from index 0 and passed on unchanged.
                final int progress = esArray.getInt(0);
                if (L.DEBUG) {
                    L.logD("#OP_PLAY------->>>>>" + "progress:" + progress);
                }

                IPlayer player = playerView.getPlayer();
                if (player instanceof ADPlayer) {
                    ((ADPlayer) player).setPointADPlayerProgress(progress);
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        } else if ("releasePointAD".equals(functionName)) {
            try {
                if (null == playerView || null == playerView.getPlayer()) {
                    return;
                }

                IPlayer player = playerView.getPlayer();
                if (player instanceof ADPlayer) {
                    ((ADPlayer) player).releasePointAD();
                }
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }

        } else {
            // Any name not matched above, including player controls the base class handles, falls
            // through here with the same arguments and promise.
            super.dispatchFunction(playerView, functionName, esArray, promise);
        }
    }

}
