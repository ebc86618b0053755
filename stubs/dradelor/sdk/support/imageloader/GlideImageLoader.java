package dradelor.sdk.support.imageloader;

/**
 * Stand-in for the JS engine's image loader GlideImageLoader (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class GlideImageLoader {
}
