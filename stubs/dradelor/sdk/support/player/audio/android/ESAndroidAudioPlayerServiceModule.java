package dradelor.sdk.support.player.audio.android;

/**
 * Stand-in for the JS engine's native module ESAndroidAudioPlayerServiceModule (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESAndroidAudioPlayerServiceModule extends standin.PlainEsModule {
}
