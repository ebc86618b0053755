package dradelor.sdk.support.webview;

/**
 * Stand-in for the JS engine's view component ESWebViewComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESWebViewComponent extends standin.PlainEsComponent {
}
