/*
 * Stand-in for com.umeng.onlineconfig.OnlineConfigAgent (Umeng online parameters), with the
 * members the app calls. The parameters come from a local settings file instead of the service:
 *
 *   <files dir>/umeng_online_config.json   a JSON object, key -> value (a string; any other JSON
 *                                          value is handed out as its JSON text)
 *
 * A key that is absent (or no file) answers "", as the service does for an unknown key, so the
 * app's own defaults apply. updateOnlineConfig re-reads the file and, when the file is there,
 * hands its parameters to the listener on the main thread, as the service's answer would come.
 */
package com.umeng.onlineconfig;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

public class OnlineConfigAgent {

    public static final String FILE_NAME = "umeng_online_config.json";
    private static final String TAG = "OnlineConfigAgent";
    private static OnlineConfigAgent sInstance;

    private UmengOnlineConfigureListener mListener;
    private static boolean mDebug;

    private OnlineConfigAgent() {
    }

    public static synchronized OnlineConfigAgent getInstance() {
        if (sInstance == null) {
            sInstance = new OnlineConfigAgent();
        }
        return sInstance;
    }

    /** The parameter's value, or "" when the settings file has no such key. */
    public String getConfigParams(Context context, String key) {
        JSONObject params = read(context);
        if (params == null || key == null) {
            return "";
        }
        if (mDebug) {
            Log.d(TAG, key + " = " + params.optString(key, ""));
        }
        return params.optString(key, "");
    }

    /** The service's log switch; here the reads are logged while it is on. */
    public void setDebugMode(boolean debug) {
        mDebug = debug;
    }

    public void setOnlineConfigListener(UmengOnlineConfigureListener listener) {
        mListener = listener;
    }

    /** Re-reads the settings file; when it is there, its parameters go to the listener. */
    public void updateOnlineConfig(final Context context) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JSONObject params = read(context);
                UmengOnlineConfigureListener listener = mListener;
                if (params != null && listener != null) {
                    listener.onDataReceived(params);
                }
            }
        });
    }

    private static JSONObject read(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        if (!file.isFile()) {
            return null;
        }
        try {
            InputStream in = new FileInputStream(file);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
                return new JSONObject(out.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException | JSONException e) {
            Log.e(TAG, FILE_NAME + " unreadable", e);
            return null;
        }
    }
}
