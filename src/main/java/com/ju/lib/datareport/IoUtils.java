package com.ju.lib.datareport;

import java.io.Closeable;
import java.io.IOException;

class IoUtils {

    /**
     * Closes the stream, if any, ignoring a failure to close.
     */
    static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
