/*
 * Provider parameters that carry an untyped payload for the watermark provider.
 */
package dradelor.sdk.support.player.manager.watermark;

import dradelor.sdk.support.player.manager.provider.ProviderParams;

public interface IWatermarkProviderParams extends ProviderParams {
    Object getParams();
}
