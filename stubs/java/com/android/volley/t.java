package com.android.volley;

/**
 * Stand-in for the obfuscated Volley fork's parsed response (Volley's Response): holds the served
 * Volley 1.2.1 Response that the request hands back to the served queue.
 */
public class t {

    final Response<Object> response;

    private t(Response<Object> response) {
        this.response = response;
    }

    /** A successful response carrying result, to be cached under cacheEntry (none when null). */
    public static t a(Object result, c cacheEntry) {
        return new t(Response.success(result, cacheEntry == null ? null : cacheEntry.entry()));
    }
}
