package com.android.volley;

/**
 * Stand-in for the obfuscated Volley fork's request queue (Volley's RequestQueue), as
 * com.android.volley.ext.e extends it: a served Volley 1.2.1 RequestQueue that queues o requests.
 */
public class r extends RequestQueue {

    public r(Cache cache, Network network) {
        super(cache, network);
        addRequestFinishedListener(new RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                if (request instanceof o) {
                    b((o) request);
                }
            }
        });
    }

    /** Builds the request (o.B()) and queues it; returns it. */
    public o a(o request) {
        request.a = this;
        request.B();
        add(request);
        return request;
    }

    /**
     * Called on the main thread once a request is finished, after its delivery; the served queue
     * has already let go of it.
     */
    public void b(o request) {
    }
}
