/*
 * Stand-in for the dplus analytics SDK's StoredValues (an obfuscated class of the SDK whose
 * EventTracker and TrackerHandler are in src/main/java): the SDK's stored values
 * (SharedPreferences "dplus").
 */
package com.talrezo.sdk.dplus;

import android.content.Context;
import android.content.SharedPreferences;

final class StoredValues {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("dplus", Context.MODE_PRIVATE);
    }

    static String read(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    static int read(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    static void write(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    static void write(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }
}
