// Small replacement for the xUtils 2 class com.lidroid.xutils.util.IOUtils, written from this app's callers.
package com.lidroid.xutils.util;

import java.io.Closeable;

public class IOUtils {

    private IOUtils() {
    }

    /** Closes a cursor or stream, ignoring null and any error on close. */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }
}
