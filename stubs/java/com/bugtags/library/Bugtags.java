/*
 * Stand-in for com.bugtags.library.Bugtags (Bugtags bug-reporting SDK), with the members the app
 * calls. The reporting service is not reachable from here: nothing is collected or sent, and
 * there is no reporting page to call up.
 */
package com.bugtags.library;

import android.app.Application;
import android.util.Log;

public class Bugtags {

    private static final String TAG = "Bugtags";

    public static void start(String appKey, Application application, int invocationEvent, BugtagsOptions options) {
        Log.w(TAG, "bug-reporting service not reachable: nothing is collected");
    }

    /** How the reporting page is called up; there is no such page here. */
    public static void setInvocationEvent(int invocationEvent) {
    }
}
