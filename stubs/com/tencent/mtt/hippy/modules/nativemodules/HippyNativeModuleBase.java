package com.tencent.mtt.hippy.modules.nativemodules;

import com.tencent.mtt.hippy.HippyEngineContext;

/**
 * Stand-in for Hippy's native module base (the JS engine is not served).
 */
public class HippyNativeModuleBase {
    protected final HippyEngineContext mContext;

    public HippyNativeModuleBase(HippyEngineContext context) {
        mContext = context;
    }
}
