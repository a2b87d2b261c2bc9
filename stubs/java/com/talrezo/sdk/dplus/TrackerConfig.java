/*
 * Stand-in for the dplus analytics SDK's TrackerConfig (an obfuscated class of the SDK whose
 * EventTracker and TrackerHandler are in src/main/java): its settings, the device description and
 * the SDK's log.
 */
package com.talrezo.sdk.dplus;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

final class TrackerConfig {

    private static final String TAG = "dplus";

    /** Upload policy; 101 starts an upload round at once when a tracker is made. */
    static int uploadPolicy = 0;

    /** Milliseconds between upload rounds. */
    static long uploadIntervalMillis = 30000L;

    /** How many buffered events are flushed to the pre-data file at once. */
    static int flushThreshold = 10;

    /** The device description (JSON text) sent with the events, or null without a context. */
    static String deviceInfo() {
        if (EventTracker.context == null) {
            return null;
        }
        try {
            JSONObject device = new JSONObject();
            device.put("app_version", EventTracker.getAppVersion(EventTracker.context));
            device.put("device_type", EventTracker.getDeviceType(EventTracker.context));
            device.put("screen_width", EventTracker.getScreenWidth(EventTracker.context));
            device.put("screen_height", EventTracker.getScreenHeight(EventTracker.context));
            return device.toString();
        } catch (JSONException ex) {
            logError(ex.toString());
            return null;
        }
    }

    /** Debug log. */
    static void logDebug(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    /** Error log. */
    static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
