package dradelor.sdk.support.small.player.view;

/**
 * Stand-in for the JS engine's Hippy view controller GlobalPlayerController (the engine and its parts are not served);
 * the app names it only, so it has no behaviour.
 */
public class GlobalPlayerController extends com.tencent.mtt.hippy.uimanager.HippyViewController {
}
