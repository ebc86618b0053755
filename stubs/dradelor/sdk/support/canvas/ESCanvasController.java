package dradelor.sdk.support.canvas;

/**
 * Stand-in for the JS engine's Hippy view controller ESCanvasController (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESCanvasController extends com.tencent.mtt.hippy.uimanager.HippyViewController {
}
