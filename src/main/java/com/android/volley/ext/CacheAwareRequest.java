package com.android.volley.ext;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.ForkRequest;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Request whose body is parsed by a subclass; the listener also gets whether the response came
 * from cache and the flags in d.
 */
public abstract class CacheAwareRequest extends ForkRequest {

    private CacheSettings c;
    
    private CacheAwareListener b;
    
    private int d;
    
    private Map e;

    public CacheAwareRequest(int method, String url, CacheAwareListener listener) {
        super(method, url, listener);
        b = listener;
    }

    @Override
    public final void setCaching(boolean should) {
        super.setCaching(should);
        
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
    public CacheSettings getCacheSettings(){
        return c;
    }
    
    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        Object entity = null;
        try {
            entity = a(response.data,isFromCache());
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
        
        b.a(response, isFromCache(), d);
        
        // Runs only for a response delivered from cache whose cache info is set and reports mode 8.
        if(isFromCache() && c != null && c.a() == 8){
            E();
        }
    }
    

    /**
     * Clears the cache info, then turns caching off through super.setCaching. This bypasses
     * setCaching(boolean), so C() is not called here.
     */
    private void E() {
        D();
        
        super.setCaching(false);
        queue.enqueue(this);
    }
    
    public abstract byte[] a(Object object,byte[] responseData);

}
