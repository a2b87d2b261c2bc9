/*
 * Stand-in for com.umeng.message.UmengRegistrar (Umeng push SDK). The push service is not
 * reachable from here, so no registration id is ever issued.
 */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    /** The registration id, or null until registration has finished (never, here). */
    public static String getRegistrationId(Context context) {
        return null;
    }
}
