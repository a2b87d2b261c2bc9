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
final class TrackerHandler extends Handler {

    private EventTracker tracker;

    TrackerHandler(EventTracker tracker, Looper looper) {
        super(looper);
        this.tracker = tracker;
    }

    @Override
    public final void handleMessage(Message message) {
        try {
            switch (message.what) {
                // Starts an UploadThread only if none is running, then schedules a NextUploadRound
                // after TrackerConfig.uploadIntervalMillis ms.
                case 1002: {
                    if (!tracker.uploading) {
                        new UploadThread(tracker).start();
                    }
                    tracker.handler.postDelayed(
                            new NextUploadRound(tracker), TrackerConfig.uploadIntervalMillis);
                    break;
                }

                // Appends the event plus a comma to "event_info" and increments "event_count".
                // Once the count reaches TrackerConfig.flushThreshold and no upload is running, the
                // buffered text is flushed to the pre-data file.
                case 1001: {
                    JSONObject json = (JSONObject) message.obj;
                    String keyName = "event_info";
                    StoredValues.write(
                            EventTracker.context,
                            keyName,
                            StoredValues.read(EventTracker.context, keyName, "")
                                    + json.toString() + ",");
                    int eventCount = 1 + StoredValues.read(EventTracker.context,
                            "event_count", 0);
                    StoredValues.write(EventTracker.context, "event_count",
                            eventCount);
                    TrackerConfig.logDebug(StoredValues.read(EventTracker.context, keyName,
                            ""));
                    if ((!tracker.uploading)
                            && (eventCount >= TrackerConfig.flushThreshold)) {
                        try {
                            FileInputStream inStream = null;
                            try {
                                inStream = EventTracker.context
                                        .openFileInput("alifenxi_predata");
                            } catch (FileNotFoundException e) {
                            }
                            if (inStream != null) {
                                try {
                                    TrackerConfig.logDebug("sdk pre file size: "
                                            + inStream.available());
                                    // A file over 204800 bytes (200 KiB) is deleted first, so the
                                    // append below starts it fresh.
                                    if (inStream.available() > 204800) {
                                        EventTracker.context
                                                .deleteFile("alifenxi_predata");
                                        TrackerConfig.logError("sdk pre file size is too large,delete the pre file!");
                                    }
                                } finally {
                                    inStream.close();
                                }
                            }
                            FileOutputStream outputStream = EventTracker.context
                                    .openFileOutput("alifenxi_predata",
                                            Context.MODE_PRIVATE + Context.MODE_APPEND);
                            outputStream.write(StoredValues.read(
                                    EventTracker.context, keyName, "")
                                    .getBytes());
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The buffer and count are reset whether or not the write above succeeded.
                        StoredValues.write(EventTracker.context, keyName, "");
                        StoredValues.write(EventTracker.context,
                                "event_count", 0);
                    }
                }
                    break;

                // Same buffering and flush as 1001, using the custom-event keys and file.
                case 1003: {
                    JSONObject json = (JSONObject) message.obj;
                    StringBuilder eventInfo = new StringBuilder();
                    String keyName = "event_info_custom";
                    eventInfo.append(
                            StoredValues.read(EventTracker.context, keyName, ""))
                            .append(json.toString()).append(",");
                    StoredValues.write(EventTracker.context, keyName,
                            eventInfo.toString());
                    int newCount = 1 + StoredValues.read(EventTracker.context,
                            "event_count_custom", 0);
                    StoredValues.write(EventTracker.context,
                            "event_count_custom", newCount);
                    TrackerConfig.logDebug(StoredValues.read(EventTracker.context, keyName,
                            ""));
                    if ((!tracker.uploading)
                            && (newCount >= TrackerConfig.flushThreshold)) {
                        try {
                            FileInputStream inputStream = null;
                            try {
                                inputStream = EventTracker.context
                                        .openFileInput("alifenxi_predata_custom");
                            } catch (FileNotFoundException e) {
                            }
                            if (inputStream != null) {
                                try {
                                    TrackerConfig.logDebug("sdk pre file size: "
                                            + inputStream.available());
                                    if (inputStream.available() > 204800) {
                                        EventTracker.context
                                                .deleteFile("alifenxi_predata_custom");
                                        TrackerConfig.logError("sdk pre file size is too large,delete the pre file!");
                                    }
                                } finally {
                                    inputStream.close();
                                }
                            }
                            FileOutputStream outputStream = EventTracker.context
                                    .openFileOutput("alifenxi_predata_custom",
                                            Context.MODE_PRIVATE + Context.MODE_APPEND);
                            outputStream.write(StoredValues.read(
                                    EventTracker.context, keyName, "")
                                    .getBytes());
                            outputStream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        StoredValues.write(EventTracker.context, keyName, "");
                        StoredValues.write(EventTracker.context,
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
