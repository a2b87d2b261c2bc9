/*
 * Stand-in for com.alipay.euler.andfix.patch.PatchManager (AndFix hot-fix library), with the
 * members the app calls. Patches are kept in <files dir>/apatch (copied in by addPatch, dropped
 * when the app version changes or by removeAllPatch); applying one swaps native method bodies,
 * which this host can't do, so loadPatch only lists them in the log.
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PatchManager {

    private static final String TAG = "PatchManager";
    private static final String DIR = "apatch";
    private static final String PREFS = "_andfix_";
    private static final String KEY_VERSION = "version";

    private final Context mContext;
    private final File mPatchDir;

    public PatchManager(Context context) {
        mContext = context;
        mPatchDir = new File(context.getFilesDir(), DIR);
    }

    /** Drops the kept patches when the app version is not the one they were kept for. */
    public void init(String appVersion) {
        if (!mPatchDir.exists() && !mPatchDir.mkdirs()) {
            Log.e(TAG, "patch dir not made: " + mPatchDir);
            return;
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String kept = prefs.getString(KEY_VERSION, null);
        if (kept == null || !kept.equals(appVersion)) {
            removeAllPatch();
            prefs.edit().putString(KEY_VERSION, appVersion).commit();
        }
    }

    public void loadPatch() {
        File[] patches = mPatchDir.listFiles();
        if (patches != null) {
            for (File patch : patches) {
                Log.w(TAG, "patch not applied on this host: " + patch.getName());
            }
        }
    }

    public void addPatch(String path) throws IOException {
        File source = new File(path);
        if (!mPatchDir.exists() && !mPatchDir.mkdirs()) {
            throw new IOException("patch dir not made: " + mPatchDir);
        }
        File target = new File(mPatchDir, source.getName());
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buf = new byte[8192];
                int n;
                while ((n = in.read(buf)) != -1) {
                    out.write(buf, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        loadPatch();
    }

    public void removeAllPatch() {
        File[] patches = mPatchDir.listFiles();
        if (patches != null) {
            for (File patch : patches) {
                if (!patch.delete()) {
                    Log.e(TAG, "patch not removed: " + patch);
                }
            }
        }
    }
}
