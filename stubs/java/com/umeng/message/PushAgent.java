/*
 * Stand-in for com.umeng.message.PushAgent (Umeng push SDK), with the members the app calls. The
 * push service is not reachable from here, so registration never completes and no message
 * arrives (UmengRegistrar.getRegistrationId stays null).
 */
package com.umeng.message;

import android.content.Context;
import android.util.Log;

public class PushAgent {

    private static final String TAG = "PushAgent";
    private static PushAgent sInstance;

    private PushAgent() {
    }

    public static synchronized PushAgent getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new PushAgent();
        }
        return sInstance;
    }

    /** Counts an app start for the push service; it is not reachable, so nothing is sent. */
    public void onAppStart() {
    }

    /** Registers with the push service; it is not reachable, so there is no registration. */
    public void enable() {
        Log.w(TAG, "push service not reachable: not registered");
    }
}
