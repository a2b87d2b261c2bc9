package com.android.volley.ext;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.o;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Request whose body is parsed by a subclass; the listener also gets whether the response came
 * from cache and the flags in d.
 */
public abstract class a extends o {

    private c c;
    
    private b b;
    
    private int d;
    
    private Map e;

    public a(int method, String url, b listener) {
        super(method, url, listener);
        b = listener;
    }

    @Override
    public final void b(boolean should) {
        super.b(should);
        
        C();
    }

    public abstract void C();

    @Override
    protected Map getParams() {
        return e;
    }
    
    public void D(){
        c = null;
    }
    
    @Override
    public c y(){
        return c;
    }
    
    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        Object entity = null;
        try {
            entity = a(response.data,A());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        // Only re-encode the body into the cache entry when cache info is set
        if(c != null){
            cacheEntry.data = a(entity, response.data);
        }
        return Response.success(entity, cacheEntry);
    }
    
    public abstract Object a(byte[] bytes, boolean isFromCacheFile);

    @SuppressWarnings("unchecked")
    @Override
    protected void deliverResponse(Object response) {
        
        b.a(response, A(), d);
        
        // Runs only for a response delivered from cache whose cache info is set and reports mode 8.
        if(A() && c != null && c.a() == 8){
            E();
        }
    }
    

    /**
     * Clears the cache info, then turns caching off through super.b. This bypasses b(boolean), so
     * C() is not called here.
     */
    private void E() {
        D();
        
        super.b(false);
        a.a(this);
    }
    
    public abstract byte[] a(Object object,byte[] responseData);

}
