package dradelor.sdk.support.data.shared;

/**
 * Stand-in for the JS engine's native module ESSharedDataModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESSharedDataModule extends standin.PlainEsModule {
}
