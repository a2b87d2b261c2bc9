/*
 * Stand-in for com.umeng.socialize.utils.Log (Umeng social SDK's log), handing on to
 * android.util.Log.
 */
package com.umeng.socialize.utils;

public class Log {

    public static void i(String tag, String message) {
        android.util.Log.i(tag, String.valueOf(message));
    }
}
