package com.tencent.mtt.hippy.common;

/**
 * Stand-in for Hippy's Provider (the JS engine is not served).
 */
public interface Provider<T> {
    T get();
}
