package com.android.volley;

/**
 * Stand-in for the obfuscated Volley fork's network response (Volley's NetworkResponse): the served
 * Volley 1.2.1 response, with its body also under the name b.
 */
public class m extends NetworkResponse {

    public final byte[] b;

    public m(NetworkResponse response) {
        super(response.statusCode, response.data, response.notModified, response.networkTimeMs,
                response.allHeaders);
        b = response.data;
    }
}
