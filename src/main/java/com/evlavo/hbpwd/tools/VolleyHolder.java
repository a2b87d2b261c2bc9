/*
 * Lazily creates one shared Volley request queue from the application context on first use and
 * returns that same instance on every later call.
 */
package com.evlavo.hbpwd.tools;

import com.android.volley.ext.DeferringRequestQueue;
import com.android.volley.toolbox.ForkVolley;
import com.evlavo.hbpwd.PwdConfig;

/**
 * volley holder
 */
public class VolleyHolder {
    private static DeferringRequestQueue instance;

    public static DeferringRequestQueue getInstance() {
        if (instance == null) {
            // The cast requires newRequestQueue to return a DeferringRequestQueue for this call,
            // or a ClassCastException is thrown.
            instance = (DeferringRequestQueue) ForkVolley.newRequestQueue(PwdConfig.appContext, true);
        }
        return instance;
    }
}
