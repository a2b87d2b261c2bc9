/*
 * Stand-in for the platform's hidden interface com.android.internal.util.Predicate, which the served
 * Fresco 0.9.0 image pipeline uses for its memory-cache evictions and which later Android releases
 * (the SDK that Robolectric hosts) no longer ship.
 */
package com.android.internal.util;

public interface Predicate<T> {
    boolean apply(T t);
}
