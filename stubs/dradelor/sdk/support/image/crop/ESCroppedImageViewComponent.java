package dradelor.sdk.support.image.crop;

/**
 * Stand-in for the JS engine's view component ESCroppedImageViewComponent (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESCroppedImageViewComponent extends standin.PlainEsComponent {
}
