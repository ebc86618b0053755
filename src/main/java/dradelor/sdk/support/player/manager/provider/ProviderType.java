package dradelor.sdk.support.player.manager.provider;

/**
 * Key of the provider maps in PlayerConfiguration.
 */
public enum ProviderType {
    PROVIDER_TYPE_AD_POSITION,
    PROVIDER_TYPE_AUTH,
    PROVIDER_TYPE_WATERMARK,
}
