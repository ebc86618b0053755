package dradelor.sdk.support.log.module;

/**
 * Stand-in for the JS engine's native module ESLoggerModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESLoggerModule extends standin.PlainEsModule {
}
