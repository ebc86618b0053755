package dradelor.sdk.support.ui.selectseries;

/**
 * Stand-in for the JS engine's Hippy view controller ESSelectSeriesController (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESSelectSeriesController extends com.tencent.mtt.hippy.uimanager.HippyViewController {
}
