package com.android.volley.ext;

import com.android.volley.Cache;
import com.android.volley.ForkRequest;
import com.android.volley.ForkRequestQueue;
import com.android.volley.Network;

import java.util.HashSet;
import java.util.Set;

public class DeferringRequestQueue extends ForkRequestQueue {
    
    private final Set heldRequests = new HashSet();
    
    /**
     * Static, so this one switch affects every instance of this queue.
     */
    public static boolean deferring = false;

    public DeferringRequestQueue(Cache cache, Network network) {
        super(cache, network);
    }
    
    /**
     * While deferring is set, requests with isDeferrable() true and isCanceled() false are kept in
     * heldRequests and null is returned. Once deferring is cleared again, they are passed to the parent
     * queue at the next add or finish.
     */
    @Override
    public ForkRequest enqueue(ForkRequest request) {
        // While deferring is on, matching requests are held back instead of queued
        if(request.isDeferrable() && !request.isCanceled() && deferring){
            // The set is locked because requests may be added from several threads.
            synchronized (heldRequests) {
                heldRequests.add(request);
                return null;
            }
        }else{
            releaseHeld();
            return super.enqueue(request);
        }
    }
    
    @Override
    public void onFinished(ForkRequest request){
        super.onFinished(request);
        releaseHeld();
    }

    private void releaseHeld() {
        if (deferring) {
            return;
        }
        synchronized (heldRequests) {
            for (Object held : heldRequests) {
                super.enqueue((ForkRequest) held);
            }
            heldRequests.clear();
        }
    }
    

}
