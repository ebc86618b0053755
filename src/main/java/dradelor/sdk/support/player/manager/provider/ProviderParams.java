package dradelor.sdk.support.player.manager.provider;

/**
 * Params of a provider request; the type picks the provider that answers it.
 */
public interface ProviderParams {

    ProviderType getProviderType();
}
