package dradelor.sdk.support.player.ijk.component;

/**
 * Stand-in for the JS engine's view component IJKPlayerComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class IJKPlayerComponent extends standin.PlainEsComponent {
}
