package com.evlavo.hbpwd.tools;

import com.android.volley.ext.e;
import com.android.volley.toolbox.ForkVolley;
import com.evlavo.hbpwd.PwdConfig;

/**
 * volley holder
 */
public class VolleyHolder {
    private static e instance;

    /**
     * Created on the first call; later calls return the same instance.
     */
    public static e getInstance() {
        if (instance == null) {
            instance = (e) ForkVolley.newRequestQueue(PwdConfig.appContext, true);
        }
        return instance;
    }
}
