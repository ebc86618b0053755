package dradelor.sdk.support.record;

/**
 * Stand-in for the JS engine's native module ESAudioRecordModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESAudioRecordModule extends standin.PlainEsModule {
}
