package com.tencent.mtt.hippy;

/**
 * Stand-in for Hippy's engine context (the JS engine is not served).
 */
public interface HippyEngineContext {
}
