package dradelor.sdk.support.player.audio.ijk;

/**
 * Stand-in for the JS engine's native module ESIJKAudioPlayerServiceModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESIJKAudioPlayerServiceModule extends standin.PlainEsModule {
}
