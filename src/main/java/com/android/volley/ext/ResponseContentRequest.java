package com.android.volley.ext;

import com.evlavo.hbpwd.entity.ResponseContentDto;
import com.evlavo.hbpwd.tools.ResponseParser;

public class ResponseContentRequest extends CacheAwareRequest {

    public ResponseContentRequest(int method, String url, CacheAwareListener listener) {
        super(method, url, listener);
    }

    /**
     * This subclass does nothing when the should-cache setting changes.
     */
    @Override
    public void onCachingChanged() {
        
    }

    @Override
    public byte[] encodeForCache(Object object, byte[] responseData) {
        return encodeForCache((ResponseContentDto) object, responseData);
        
    }
    
    /**
     * Decodes the bytes with the platform default charset. Any decoding or parsing failure gives
     * null, not an exception.
     */
    public ResponseContentDto parseContent(byte[] bytes,boolean isFromCacheFile){
        ResponseContentDto result = null;
        String text = null;
        try {
            text = new String(bytes);
            ResponseParser parser = new ResponseParser();
            result = parser.parse(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Always returns an empty array. So when cache info is set, the cache entry stores an empty
     * body in place of the response bytes.
     */
    public byte[] encodeForCache(ResponseContentDto entity,byte[] responseData){
        return new byte[0];
    }

    @Override
    public Object parseBody(byte[] bytes, boolean isFromCacheFile) {
        return  parseContent(bytes, isFromCacheFile);
    }

}
