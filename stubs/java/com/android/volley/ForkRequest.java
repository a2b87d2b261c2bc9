package com.android.volley;

/**
 * Stand-in for the obfuscated Volley fork's request (Volley's Request), as
 * com.android.volley.ext.CacheAwareRequest extends it. It is a served Volley 1.2.1 Request, which the
 * served queue runs.
 */
public abstract class ForkRequest extends Request<Object> {

    /** The queue the request was last added to through ForkRequestQueue.enqueue. */
    protected ForkRequestQueue queue;

    private String url;

    private boolean deferrable = true;

    private volatile boolean fromCache;

    public ForkRequest(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        this.url = url;
    }

    /** Whether the response may be taken from, and stored in, the cache. */
    public void setCaching(boolean shouldCache) {
        setShouldCache(shouldCache);
    }

    /**
     * Whether a queue that holds requests back (com.android.volley.ext.DeferringRequestQueue) may hold
     * this one (see isDeferrable()).
     */
    public void setDeferrable(boolean deferrable) {
        this.deferrable = deferrable;
    }

    /** The flag that setDeferrable sets; true until then. */
    public boolean isDeferrable() {
        return deferrable;
    }

    /** Called by ForkRequestQueue.enqueue right before the request is queued, to build what it sends. */
    public void prepare() {
    }

    /** Replaces the request's URL. */
    public void setUrl(String url) {
        this.url = url;
    }

    /** Whether the response being parsed or delivered now came from the cache. */
    public boolean isFromCache() {
        return fromCache;
    }

    /** The request's cache settings; none here. */
    public Object getCacheSettings() {
        return null;
    }

    @Override
    public String getUrl() {
        return url;
    }

    @Override
    public void addMarker(String tag) {
        // The served dispatchers mark where the response they are about to parse comes from.
        if ("cache-hit".equals(tag)) {
            fromCache = true;
        } else if ("network-queue-take".equals(tag)) {
            fromCache = false;
        }
        super.addMarker(tag);
    }
}
