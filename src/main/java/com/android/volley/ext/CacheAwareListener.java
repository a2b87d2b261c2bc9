package com.android.volley.ext;

import com.android.volley.Response;

public interface CacheAwareListener extends Response.ErrorListener {
    
    /**
     * Takes the parsed result, whether it came from cache, and the request's flags value.
     */
    public void onResponse(Object object,boolean fromCache,int flags);
}
