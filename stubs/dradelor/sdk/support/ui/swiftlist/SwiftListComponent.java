package dradelor.sdk.support.ui.swiftlist;

/**
 * Stand-in for the JS engine's view component SwiftListComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class SwiftListComponent extends standin.PlainEsComponent {
}
