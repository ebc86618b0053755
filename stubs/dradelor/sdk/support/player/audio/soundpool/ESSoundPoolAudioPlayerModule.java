package dradelor.sdk.support.player.audio.soundpool;

/**
 * Stand-in for the JS engine's native module ESSoundPoolAudioPlayerModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESSoundPoolAudioPlayerModule extends standin.PlainEsModule {
}
