package dradelor.sdk.support.ui.item;

/**
 * Stand-in for the JS engine's view component RippleViewComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class RippleViewComponent extends standin.PlainEsComponent {
}
