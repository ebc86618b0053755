package dradelor.sdk.support.icon;

/**
 * Stand-in for the JS engine's view component ESAppIconViewComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESAppIconViewComponent extends standin.PlainEsComponent {
}
