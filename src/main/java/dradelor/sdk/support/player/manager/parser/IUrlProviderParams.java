/*
 * Provider parameters with an opaque payload, as returned by IUrlParser.getProviderParams().
 */
package dradelor.sdk.support.player.manager.parser;

import dradelor.sdk.support.player.manager.provider.ProviderParams;

/**
 * Description: {@link IUrlParser#getProviderParams()}
 */
public interface IUrlProviderParams extends ProviderParams {

    Object getParams();
}
