package com.sunrain.toolkit.utils;

import android.app.Application;

/**
 * Stand-in for the toolkit's Utils (the utility library is not served): the running Application.
 */
public final class Utils {

    /** What an async check hands back. */
    public interface Consumer<T> {
        void accept(T t);
    }

    private Utils() {
    }

    public static Application getApp() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("no application", e);
        }
    }
}
