package com.android.volley;

/**
 * Stand-in for the obfuscated Volley fork's error (Volley's VolleyError): carries the served Volley
 * 1.2.1 error's message, with that error as its cause.
 */
public class z extends VolleyError {

    public z(VolleyError error) {
        super(error.getMessage(), error);
    }
}
