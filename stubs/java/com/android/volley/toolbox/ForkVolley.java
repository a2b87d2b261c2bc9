package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.ForkRequestQueue;
import com.android.volley.ext.DeferringRequestQueue;

import java.io.File;

/**
 * Stand-in for the obfuscated Volley fork's queue factory (Volley's Volley.newRequestQueue): a started
 * queue over the served Volley 1.2.1 disk cache and HTTP network.
 */
public class ForkVolley {

    /**
     * A started queue caching in the "volley" folder of the app's cache folder. With deferring it is
     * the com.android.volley.ext.DeferringRequestQueue queue, otherwise a plain ForkRequestQueue.
     */
    public static ForkRequestQueue newRequestQueue(Context context, boolean deferring) {
        DiskBasedCache cache = new DiskBasedCache(new File(context.getCacheDir(), "volley"));
        BasicNetwork network = new BasicNetwork(new HurlStack());
        ForkRequestQueue queue = deferring ? new DeferringRequestQueue(cache, network)
                : new ForkRequestQueue(cache, network);
        queue.start();
        return queue;
    }
}
