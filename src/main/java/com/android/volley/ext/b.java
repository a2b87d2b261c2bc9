package com.android.volley.ext;

import com.android.volley.u_2;

public interface b extends u_2 {
    
    /**
     * Takes the parsed result, whether it came from cache, and the request's flags value.
     */
    public void a(Object object,boolean fromCache,int flags);
}
