/*
 * Provider that maps IAuthProviderParams to IAuthContent by fixing the generic IProvider types.
 */
package dradelor.sdk.support.player.manager.auth;

import dradelor.sdk.support.player.manager.provider.IProvider;

public interface IAuthProvider extends IProvider<IAuthProviderParams, IAuthContent> {
}
