package dradelor.sdk.support.playmarkview;

/**
 * Stand-in for the JS engine's view component ESPlayMarkViewComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESPlayMarkViewComponent extends standin.PlainEsComponent {
}
