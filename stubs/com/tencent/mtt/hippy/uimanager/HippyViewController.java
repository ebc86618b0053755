package com.tencent.mtt.hippy.uimanager;

/**
 * Stand-in for Hippy's view controller base (the JS engine is not served).
 */
public abstract class HippyViewController {
}
