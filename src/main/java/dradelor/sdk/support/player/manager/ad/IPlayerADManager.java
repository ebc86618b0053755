/*
 * Plays an ad position's ads and exposes the ad and position now playing.
 */
package dradelor.sdk.support.player.manager.ad;

import dradelor.sdk.support.player.manager.model.IAD;
import dradelor.sdk.support.player.manager.model.IADPosition;

public interface IPlayerADManager {

    IAD getPlayingAD();

    IADPosition getPlayingADPosition();

    void playAD(IADPosition adPosition);
}
