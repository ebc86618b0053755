package dradelor.sdk.support.module.log;

/**
 * Stand-in for the JS engine's native module ESLogModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESLogModule extends standin.PlainEsModule {
}
