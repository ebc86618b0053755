package dradelor.sdk.support.player.manager.component;

import android.content.Context;

import dradelor.sdk.support.EsPromise;
import dradelor.sdk.support.args.EsArray;
import dradelor.sdk.support.args.EsMap;
import dradelor.sdk.support.component.IEsComponent;
import dradelor.sdk.support.core.EsProxy;
import dradelor.sdk.support.player.manager.base.PlayerBaseView;
import dradelor.sdk.support.player.manager.player.DefaultPlayerCallback;
import dradelor.sdk.support.player.manager.player.IPlayer;
import dradelor.sdk.support.player.manager.player.PlayerError;
import dradelor.sdk.support.player.manager.player.PlayerStatus;

/**
 * Base of the engine's player components: each view gets the player that the subclass creates,
 * and the player's status and errors go to the script as the events onPlayerStatusChanged
 * {status} and onPlayerError {code, message}. Functions a subclass does not handle are refused.
 */
public abstract class PlayerBaseComponent implements IEsComponent<PlayerBaseView> {

    public static final String EVENT_PLAYER_STATUS_CHANGED = "onPlayerStatusChanged";
    public static final String EVENT_PLAYER_ERROR = "onPlayerError";

    protected abstract IPlayer createPlayer(Context context, PlayerBaseView playerView);

    @Override
    public PlayerBaseView createView(Context context, EsMap params) {
        final PlayerBaseView view = new PlayerBaseView(context);
        createPlayer(context, view).registerPlayerCallback(new DefaultPlayerCallback() {
            @Override
            public void onPlayerStatusChanged(PlayerStatus playerStatus) {
                EsMap event = new EsMap();
                event.pushString("status", String.valueOf(playerStatus.status));
                EsProxy.get().sendNativeEventTraceable(view, EVENT_PLAYER_STATUS_CHANGED, event);
            }

            @Override
            public void onPlayerError(PlayerError playerError) {
                EsMap event = new EsMap();
                event.pushInt("code", playerError.errorCode);
                event.pushString("message", playerError.errorMessage);
                EsProxy.get().sendNativeEventTraceable(view, EVENT_PLAYER_ERROR, event);
            }
        });
        return view;
    }

    @Override
    public void dispatchFunction(PlayerBaseView playerView, String functionName, EsArray esArray, EsPromise promise) {
        if (promise != null) {
            promise.reject("unsupported: " + functionName);
        }
    }

    @Override
    public void destroy(PlayerBaseView playerView) {
        if (playerView.getPlayer() != null) {
            playerView.getPlayer().release();
        }
    }

    /**
     * The plugin package that holds a component class: the class's package without its trailing
     * "component" part (dradelor.sdk.support.ad for dradelor.sdk.support.ad.component.X).
     */
    public static String getPluginPackage(String className) {
        String pkg = className.substring(0, Math.max(className.lastIndexOf('.'), 0));
        return pkg.endsWith(".component") ? pkg.substring(0, pkg.length() - ".component".length()) : pkg;
    }
}
