package dradelor.sdk.support.viewpager.tabs;

/**
 * Stand-in for the JS engine's Hippy view controller ESTabsController (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESTabsController extends com.tencent.mtt.hippy.uimanager.HippyViewController {
}
