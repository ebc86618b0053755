package dradelor.sdk.support.rvsliding.slidingview;

/**
 * Stand-in for the JS engine's Hippy view controller ESSlidingTopViewController (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class ESSlidingTopViewController extends com.tencent.mtt.hippy.uimanager.HippyViewController {
}
