package dradelor.sdk.support.player.manager.ad;

import dradelor.sdk.support.player.manager.model.IADPosition;
import dradelor.sdk.support.player.manager.provider.IProvider;

/**
 * Fills an ad position (by its id) with its ads.
 */
public interface ADDataProvider extends IProvider<IADPosition, IADPosition> {
}
