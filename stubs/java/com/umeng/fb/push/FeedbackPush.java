/*
 * Stand-in for com.umeng.fb.push.FeedbackPush (Umeng feedback SDK): reply notifications. None are
 * shown here; the replies are listed on the conversation page (FeedbackAgent.sync()).
 */
package com.umeng.fb.push;

import android.content.Context;
import android.util.Log;

public class FeedbackPush {

    private static final String TAG = "FeedbackPush";
    private static FeedbackPush sInstance;

    private FeedbackPush() {
    }

    public static synchronized FeedbackPush getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FeedbackPush();
        }
        return sInstance;
    }

    public void init(boolean showNotification) {
        Log.d(TAG, "init, notification " + showNotification);
    }

    public void enable() {
        Log.w(TAG, "no reply notifications");
    }
}
