package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.ext.e;
import com.android.volley.r;

import java.io.File;

/**
 * Stand-in for the obfuscated Volley fork's queue factory (Volley's Volley.newRequestQueue): a started
 * queue over the served Volley 1.2.1 disk cache and HTTP network.
 */
public class o {

    /**
     * A started queue caching in the "volley" folder of the app's cache folder. With ext it is the
     * com.android.volley.ext.e queue, otherwise a plain r.
     */
    public static r a(Context context, boolean ext) {
        DiskBasedCache cache = new DiskBasedCache(new File(context.getCacheDir(), "volley"));
        BasicNetwork network = new BasicNetwork(new HurlStack());
        r queue = ext ? new e(cache, network) : new r(cache, network);
        queue.start();
        return queue;
    }
}
