package com.android.volley;

/**
 * Stand-in for the obfuscated Volley fork's request (Volley's Request), as com.android.volley.ext.a
 * extends it. It is a served Volley 1.2.1 Request, which the served queue runs.
 */
public abstract class o extends Request<Object> {

    /** The queue the request was last added to through r.a(o). */
    protected r a;

    private String url;

    private boolean deferrable = true;

    private volatile boolean fromCache;

    public o(int method, String url, Response.ErrorListener listener) {
        super(method, url, listener);
        this.url = url;
    }

    /** Whether the response may be taken from, and stored in, the cache. */
    public void b(boolean shouldCache) {
        setShouldCache(shouldCache);
    }

    /** Whether a queue that holds requests back (com.android.volley.ext.e) may hold this one (see v()). */
    public void a(boolean deferrable) {
        this.deferrable = deferrable;
    }

    /** The flag that a(boolean) sets; true until then. */
    public boolean v() {
        return deferrable;
    }

    /** Called by r.a(o) right before the request is queued, to build what it sends. */
    public void B() {
    }

    /** Replaces the request's URL. */
    public void c(String url) {
        this.url = url;
    }

    /** Whether the response being parsed or delivered now came from the cache. */
    public boolean A() {
        return fromCache;
    }

    /** The request's cache settings; none here. */
    public Object y() {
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
