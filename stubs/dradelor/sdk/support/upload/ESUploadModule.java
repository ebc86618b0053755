package dradelor.sdk.support.upload;

/**
 * Stand-in for the JS engine's native module ESUploadModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESUploadModule extends standin.PlainEsModule {
}
