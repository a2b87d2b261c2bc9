/*
 * Stand-in for the dplus analytics SDK's JsonUtil (an obfuscated class of the SDK whose
 * EventTracker and TrackerHandler are in src/main/java): an event's attributes as JSON text.
 */
package com.talrezo.sdk.dplus;

import org.json.JSONObject;

import java.util.HashMap;

final class JsonUtil {

    static String toJson(HashMap map) {
        return new JSONObject(map).toString();
    }
}
