package com.android.volley;

/**
 * Stand-in for the obfuscated Volley fork's cache type (Volley's Cache), which com.android.volley.ext.e
 * takes. It adds nothing: the served Volley 1.2.1 Cache does the work.
 */
public interface b extends Cache {
}
