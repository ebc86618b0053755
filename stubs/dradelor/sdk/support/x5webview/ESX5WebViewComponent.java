package dradelor.sdk.support.x5webview;

/**
 * Stand-in for the JS engine's view component ESX5WebViewComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESX5WebViewComponent extends standin.PlainEsComponent {
}
