package com.android.volley;

/**
 * Stand-in for the obfuscated Volley fork's cache entry (Volley's Cache.Entry). a is the body that the
 * cache stores; the rest of the entry (headers, expiry) is the served Volley 1.2.1 entry that it wraps.
 */
public class c {

    public byte[] a;

    private final Cache.Entry entry;

    public c(Cache.Entry entry) {
        this.entry = entry;
        this.a = entry.data;
    }

    /** The served entry, with a as its body. */
    Cache.Entry entry() {
        entry.data = a;
        return entry;
    }
}
