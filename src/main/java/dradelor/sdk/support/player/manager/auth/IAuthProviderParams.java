/*
 * Provider parameters that also carry an untyped payload for the authorization request.
 */
package dradelor.sdk.support.player.manager.auth;

import dradelor.sdk.support.player.manager.provider.ProviderParams;

public interface IAuthProviderParams extends ProviderParams {


    /**
     * 获取鉴权参数
     */
    Object getParams();
}
