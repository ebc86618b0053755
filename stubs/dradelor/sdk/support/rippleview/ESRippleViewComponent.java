package dradelor.sdk.support.rippleview;

/**
 * Stand-in for the JS engine's view component ESRippleViewComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESRippleViewComponent extends standin.PlainEsComponent {
}
