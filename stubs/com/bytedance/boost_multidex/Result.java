package com.bytedance.boost_multidex;

/**
 * Stand-in for BoostMultiDex's install result (not served).
 */
public class Result {
    public Throwable fatalThrowable;
}
