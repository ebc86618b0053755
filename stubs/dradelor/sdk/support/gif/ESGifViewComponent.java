package dradelor.sdk.support.gif;

/**
 * Stand-in for the JS engine's view component ESGifViewComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESGifViewComponent extends standin.PlainEsComponent {
}
