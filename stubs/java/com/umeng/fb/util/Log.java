/*
 * Stand-in for com.umeng.fb.util.Log (Umeng feedback SDK): its log switch.
 */
package com.umeng.fb.util;

public class Log {

    /** Whether the feedback SDK prints its log. */
    public static boolean LOG = false;
}
