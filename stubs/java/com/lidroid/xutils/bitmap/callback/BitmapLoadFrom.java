// Small replacement for the xUtils 2 class com.lidroid.xutils.bitmap.callback.BitmapLoadFrom, written from this app's callers.
package com.lidroid.xutils.bitmap.callback;

/** Where a displayed bitmap came from: BitmapUtils' memory cache or its source (file, asset, URL). */
public enum BitmapLoadFrom {
    MEMORY_CACHE, URI
}
