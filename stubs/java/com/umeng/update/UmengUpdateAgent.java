/*
 * Stand-in for com.umeng.update.UmengUpdateAgent (Umeng update SDK), with the members the app
 * calls. An update check answers that there is no update (status 1, no response) to the listener
 * on the main thread; so there is never an update dialog to show.
 */
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

    /** Status given to UmengUpdateListener.onUpdateReturned: there is no update. */
    public static final int STATUS_NO_UPDATE = 1;

    private static UmengUpdateListener sListener;

    public static void setUpdateListener(UmengUpdateListener listener) {
        sListener = listener;
    }

    /** Whether a found update shows its dialog by itself; none is found here. */
    public static void setUpdateAutoPopup(boolean autoPopup) {
    }

    /** Whether the SDK checks its manifest settings; it has none to check here. */
    public static void setUpdateCheckConfig(boolean checkConfig) {
    }

    public static void update(Context context) {
        answer();
    }

    public static void forceUpdate(Context context) {
        answer();
    }

    /** Shows the dialog of a found update; none is ever found here, so there is nothing to show. */
    public static void showUpdateDialog(Context context, UpdateResponse response) {
    }

    private static void answer() {
        final UmengUpdateListener listener = sListener;
        if (listener == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateReturned(STATUS_NO_UPDATE, null);
            }
        });
    }
}
