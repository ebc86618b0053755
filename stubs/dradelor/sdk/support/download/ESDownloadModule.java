package dradelor.sdk.support.download;

/**
 * Stand-in for the JS engine's native module ESDownloadModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESDownloadModule extends standin.PlainEsModule {
}
