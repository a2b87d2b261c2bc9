package com.android.volley;

/**
 * Stand-in for the obfuscated Volley fork's network type (Volley's Network), which com.android.volley.ext.e
 * takes. It adds nothing: the served Volley 1.2.1 Network does the work.
 */
public interface j extends Network {
}
