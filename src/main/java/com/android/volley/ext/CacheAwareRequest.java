package com.android.volley.ext;

import com.android.volley.Cache;
import com.android.volley.ForkRequest;
import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.util.Map;

/**
 * Request whose body is parsed by a subclass; the listener also gets whether the response came
 * from cache and the flags.
 */
public abstract class CacheAwareRequest extends ForkRequest {

    private CacheSettings cacheSettings;
    
    private CacheAwareListener listener;
    
    private int flags;
    
    private Map params;

    public CacheAwareRequest(int method, String url, CacheAwareListener listener) {
        super(method, url, listener);
        this.listener = listener;
    }

    @Override
    public final void setCaching(boolean should) {
        super.setCaching(should);
        
        onCachingChanged();
    }

    public abstract void onCachingChanged();

    @Override
    protected Map getParams() {
        return params;
    }
    
    public void clearCacheSettings(){
        cacheSettings = null;
    }
    
    @Override
    public CacheSettings getCacheSettings(){
        return cacheSettings;
    }
    
    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        Object entity = null;
        try {
            entity = parseBody(response.data,isFromCache());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
        // Only re-encode the body into the cache entry when cache info is set
        if(cacheSettings != null){
            cacheEntry.data = encodeForCache(entity, response.data);
        }
        return Response.success(entity, cacheEntry);
    }
    
    public abstract Object parseBody(byte[] bytes, boolean isFromCacheFile);

    @SuppressWarnings("unchecked")
    @Override
    protected void deliverResponse(Object response) {
        
        listener.onResponse(response, isFromCache(), flags);
        
        // Runs only for a response delivered from cache whose cache info is set and reports mode 8.
        if(isFromCache() && cacheSettings != null && cacheSettings.getMode() == 8){
            refetchWithoutCache();
        }
    }
    

    /**
     * Clears the cache info, then turns caching off through super.setCaching. This bypasses
     * setCaching(boolean), so onCachingChanged() is not called here.
     */
    private void refetchWithoutCache() {
        clearCacheSettings();
        
        super.setCaching(false);
        queue.enqueue(this);
    }
    
    public abstract byte[] encodeForCache(Object object,byte[] responseData);

}
