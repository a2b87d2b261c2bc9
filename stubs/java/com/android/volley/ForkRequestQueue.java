package com.android.volley;

/**
 * Stand-in for the obfuscated Volley fork's request queue (Volley's RequestQueue), as
 * com.android.volley.ext.DeferringRequestQueue extends it: a served Volley 1.2.1 RequestQueue that
 * queues ForkRequests.
 */
public class ForkRequestQueue extends RequestQueue {

    public ForkRequestQueue(Cache cache, Network network) {
        super(cache, network);
        addRequestFinishedListener(new RequestFinishedListener<Object>() {
            @Override
            public void onRequestFinished(Request<Object> request) {
                if (request instanceof ForkRequest) {
                    onFinished((ForkRequest) request);
                }
            }
        });
    }

    /** Builds the request (ForkRequest.prepare()) and queues it; returns it. */
    public ForkRequest enqueue(ForkRequest request) {
        request.queue = this;
        request.prepare();
        add(request);
        return request;
    }

    /**
     * Called on the main thread once a request is finished, after its delivery; the served queue
     * has already let go of it.
     */
    public void onFinished(ForkRequest request) {
    }
}
