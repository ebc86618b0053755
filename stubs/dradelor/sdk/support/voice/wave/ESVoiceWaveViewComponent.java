package dradelor.sdk.support.voice.wave;

/**
 * Stand-in for the JS engine's view component ESVoiceWaveViewComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESVoiceWaveViewComponent extends standin.PlainEsComponent {
}
