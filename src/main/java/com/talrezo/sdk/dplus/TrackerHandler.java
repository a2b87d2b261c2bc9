package com.talrezo.sdk.dplus;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import org.json.JSONObject;

/**
 * Runs on the tracker's handler thread. Messages are handled one at a time, so the
 * read-append-write steps on the stored event text never interleave.
 */
final class c extends Handler {

    private b a;

    c(b tracker, Looper looper) {
        super(looper);
        a = tracker;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            int what = message.what;
            switch (what) {
                // Starts an upload thread e only if none is running, then schedules f after g.b_3
                // ms.
                case 1002: {
                    if (!a.c) {
                        new e(a).start();
                    }
                    a.d.postDelayed(
                            new f(a), g.b_3);
                    break;
                }

                // Appends the event plus a comma to "event_info" and increments "event_count".
                // Once the count reaches g.d and no upload is running, the buffered text is
                // flushed to the pre-data file.
                case 1001: {
                    JSONObject json = (JSONObject) message.obj;
                    String keyName = "event_info";
                    j.b(
                            b.a,
                            keyName,
                            j.a(b.a, keyName, "")
                                    + json.toString() + ",");
                    int eventCount = 1 + j.a(b.a,
                            "event_count", 0);
                    j.b(b.a, "event_count",
                            eventCount);
                    g.e(j.a(b.a, keyName,
                            ""));
                    if ((!a.c)
                            && (eventCount >= g.d)) {
                        try {
                            FileInputStream inStream = null;
                            try {
                                inStream = b.a
                                        .openFileInput("alifenxi_predata");
                            } catch (FileNotFoundException e) {
                            }
                            if (inStream != null) {
                                try {
                                    g.e("sdk pre file size: "
                                            + inStream.available());
                                    // A file over 204800 bytes (200 KiB) is deleted first, so the
                                    // append below starts it fresh.
                                    if (inStream.available() > 204800) {
                                        b.a
                                                .deleteFile("alifenxi_predata");
                                        g.f("sdk pre file size is too large,delete the pre file!");
                                    }
                                } finally {
                                    inStream.close();
                                }
                            }
                            // 0x8000 is MODE_APPEND, so new events are added after the existing
                            // file content.
                            FileOutputStream outputStream = b.a
                                    .openFileOutput("alifenxi_predata",
                                            Context.MODE_PRIVATE + 0x8000);
                            outputStream.write(j.a(
                                    b.a, keyName, "")
                                    .getBytes());
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The buffer and count are reset whether or not the write above succeeded.
                        j.b(b.a, keyName, "");
                        j.b(b.a,
                                "event_count", 0);
                    }
                }
                    break;

                // Same buffering and flush as 1001, using the custom-event keys and file.
                case 1003: {
                    JSONObject json = (JSONObject) message.obj;
                    StringBuilder prefs = new StringBuilder();
                    String keyName = "event_info_custom";
                    prefs.append(
                            j.a(b.a, keyName, ""))
                            .append(json.toString()).append(",");
                    j.b(b.a, keyName,
                            prefs.toString());
                    int newCount = 1 + j.a(b.a,
                            "event_count_custom", 0);
                    j.b(b.a,
                            "event_count_custom", newCount);
                    g.e(j.a(b.a, keyName,
                            ""));
                    if ((!a.c)
                            && (newCount >= g.d)) {
                        try {
                            FileInputStream inputStream = null;
                            try {
                                inputStream = b.a
                                        .openFileInput("alifenxi_predata_custom");
                            } catch (FileNotFoundException e) {
                            }
                            if (inputStream != null) {
                                try {
                                    g.e("sdk pre file size: "
                                            + inputStream.available());
                                    if (inputStream.available() > 204800) {
                                        b.a
                                                .deleteFile("alifenxi_predata_custom");
                                        g.f("sdk pre file size is too large,delete the pre file!");
                                    }
                                } finally {
                                    inputStream.close();
                                }
                            }
                            FileOutputStream outputStream = b.a
                                    .openFileOutput("alifenxi_predata_custom",
                                            Context.MODE_PRIVATE + 0x8000);
                            outputStream.write(j.a(
                                    b.a, keyName, "")
                                    .getBytes());
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        j.b(b.a, keyName, "");
                        j.b(b.a,
                                "event_count_custom", 0);
                    }
                }
                    break;
            }
            super.handleMessage(message);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
