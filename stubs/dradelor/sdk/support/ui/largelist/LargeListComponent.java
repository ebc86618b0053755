package dradelor.sdk.support.ui.largelist;

/**
 * Stand-in for the JS engine's view component LargeListComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class LargeListComponent extends standin.PlainEsComponent {
}
