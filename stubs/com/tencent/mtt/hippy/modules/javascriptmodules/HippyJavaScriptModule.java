package com.tencent.mtt.hippy.modules.javascriptmodules;

/**
 * Stand-in for Hippy's JS module marker (the JS engine is not served).
 */
public interface HippyJavaScriptModule {
}
