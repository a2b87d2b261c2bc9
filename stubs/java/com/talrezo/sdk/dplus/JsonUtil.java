/*
 * Stand-in for com.talrezo.sdk.dplus.i (an obfuscated class of the dplus analytics SDK whose b and
 * c are in src/main/java): an event's attributes as JSON text.
 */
package com.talrezo.sdk.dplus;

import org.json.JSONObject;

import java.util.HashMap;

final class i {

    static String a(HashMap map) {
        return new JSONObject(map).toString();
    }
}
