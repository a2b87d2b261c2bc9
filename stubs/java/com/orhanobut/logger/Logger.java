/*
 * Stand-in for com.orhanobut.logger.Logger (outside logging library). The served 1.15 lacks
 * EmtyViewBugMessage and IS_DEBUG, which the app calls, so this replaces it with the members the
 * app calls, handing on to android.util.Log.
 */
package com.orhanobut.logger;

import android.util.Log;

public final class Logger {

    private static final String TAG = "Logger";
    private static final String EMPTY_VIEW_BUG_TAG = "EmtyViewBug";

    /** Debug and info output (and EmtyViewBugMessage) is printed only while this is true. */
    public static boolean IS_DEBUG = false;

    private Logger() {
    }

    public static void d(String message) {
        d(TAG, message, 0);
    }

    public static void d(String message, int methodCount) {
        d(TAG, message, methodCount);
    }

    public static void d(String tag, String message) {
        d(tag, message, 0);
    }

    public static void d(String tag, String message, int methodCount) {
        if (IS_DEBUG) {
            Log.d(tag, withStack(message, methodCount));
        }
    }

    public static void i(String message) {
        i(TAG, message);
    }

    public static void i(String tag, String message) {
        if (IS_DEBUG) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void e(String message) {
        e(TAG, message, 0);
    }

    public static void e(String message, int methodCount) {
        e(TAG, message, methodCount);
    }

    public static void e(String tag, String message) {
        e(tag, message, 0);
    }

    public static void e(String tag, String message, int methodCount) {
        Log.e(tag, withStack(message, methodCount));
    }

    public static void e(Throwable throwable) {
        e(TAG, throwable);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }

    /** A trace line for following the empty-view bug; printed only while IS_DEBUG is true. */
    public static void EmtyViewBugMessage(String message) {
        if (IS_DEBUG) {
            Log.d(EMPTY_VIEW_BUG_TAG, String.valueOf(message));
        }
    }

    /** Appends the caller's top methodCount stack frames, one a line. */
    private static String withStack(String message, int methodCount) {
        String text = String.valueOf(message);
        if (methodCount <= 0) {
            return text;
        }
        StackTraceElement[] trace = Thread.currentThread().getStackTrace();
        int start = 0;
        while (start < trace.length && !trace[start].getClassName().equals(Logger.class.getName())) {
            start++;
        }
        while (start < trace.length && trace[start].getClassName().equals(Logger.class.getName())) {
            start++;
        }
        StringBuilder sb = new StringBuilder(text);
        for (int k = start; k < trace.length && k < start + methodCount; k++) {
            sb.append("\n\tat ").append(trace[k]);
        }
        return sb.toString();
    }
}
