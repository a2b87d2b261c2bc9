package com.android.volley;

/**
 * Stand-in for the obfuscated Volley fork's error listener (Volley's Response.ErrorListener): told
 * when a request fails.
 */
public interface u_2 {

    void a(z error);
}
