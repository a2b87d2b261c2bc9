package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.c;
import com.android.volley.m;

/**
 * Stand-in for the obfuscated Volley fork's header parser (Volley's HttpHeaderParser), handing on to
 * the served Volley 1.2.1 HttpHeaderParser.
 */
public class j {

    /** The cache entry for the response, from its cache headers; null when they forbid caching. */
    public static c a(m response) {
        Cache.Entry entry = HttpHeaderParser.parseCacheHeaders(response);
        return entry == null ? null : new c(entry);
    }
}
