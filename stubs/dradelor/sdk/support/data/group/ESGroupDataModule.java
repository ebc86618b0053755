package dradelor.sdk.support.data.group;

/**
 * Stand-in for the JS engine's native module ESGroupDataModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESGroupDataModule extends standin.PlainEsModule {
}
