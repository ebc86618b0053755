package dradelor.sdk.support.asyncplayer;

/**
 * Stand-in for the JS engine's native module ESAsyncPlayerModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESAsyncPlayerModule extends standin.PlainEsModule {
}
