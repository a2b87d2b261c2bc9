/*
 * Stand-in for com.talrezo.sdk.dplus.g (an obfuscated class of the dplus analytics SDK whose b and
 * c are in src/main/java): its settings, the device description and the SDK's log.
 */
package com.talrezo.sdk.dplus;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

final class g {

    private static final String TAG = "dplus";

    /** Upload policy; 101 starts an upload round at once when a tracker is made. */
    static int c = 0;

    /** Milliseconds between upload rounds. */
    static long b_3 = 30000L;

    /** How many buffered events are flushed to the pre-data file at once. */
    static int d = 10;

    /** The device description (JSON text) sent with the events, or null without a context. */
    static String b() {
        if (b.a == null) {
            return null;
        }
        try {
            JSONObject device = new JSONObject();
            device.put("app_version", b.b(b.a));
            device.put("device_type", b.e(b.a));
            device.put("screen_width", b.f(b.a));
            device.put("screen_height", b.g(b.a));
            return device.toString();
        } catch (JSONException ex) {
            f(ex.toString());
            return null;
        }
    }

    /** Debug log. */
    static void e(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /** Error log. */
    static void f(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
