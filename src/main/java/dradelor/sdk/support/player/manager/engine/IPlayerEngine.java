/*
 * Extends the player contract with multi-link playback: whole series, link lists, stepping between
 * links, and registration of engine-level callbacks in place of plain player callbacks.
 */
package dradelor.sdk.support.player.manager.engine;

import dradelor.sdk.support.player.manager.model.IPlayUrl;
import dradelor.sdk.support.player.manager.model.IVideoSeries;
import dradelor.sdk.support.player.manager.player.IPlayer;

public interface IPlayerEngine extends IPlayer {

    IPlayer getPlayer();

    void playSeries(IVideoSeries series);

    void playUrls(IPlayUrl playUrls);

    void playNextUrl();

    void playPreviousUrl();


    void registerPlayerEngineCallback(IPlayerEngineCallback callback);

    void unregisterPlayerEngineCallback(IPlayerEngineCallback callback);

}
