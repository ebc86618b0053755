package com.sunrain.toolkit.utils.thread;

import java.util.concurrent.ExecutorService;

/**
 * Stand-in for the toolkit's shared executor (the utility library is not served).
 */
public final class Executors {
    private static final ExecutorService POOL = java.util.concurrent.Executors.newCachedThreadPool();

    private Executors() {
    }

    public static ExecutorService get() {
        return POOL;
    }
}
