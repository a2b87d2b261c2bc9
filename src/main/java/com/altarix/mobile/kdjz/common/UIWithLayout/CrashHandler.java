package com.altarix.mobile.kdjz.common.UIWithLayout;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.altarix.mobile.kdjz.Helper.ErrorRecorder;

/**
 * Catches what no code caught: the error text is recorded and shown by ErrorHandleActivity
 * (copy log, close the app), then the error goes on to the handler that was there before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private static CrashHandler instance;

    private Context mContext;

    private Thread.UncaughtExceptionHandler mDefaultHandler;

    public static CrashHandler getInstance() {
        if (instance == null) {
            instance = new CrashHandler();
        }
        return instance;
    }

    public void init(Context aCtx) {
        mContext = aCtx.getApplicationContext();
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        String errorStr = Log.getStackTraceString(ex);
        Log.e("CrashHandler", errorStr);
        ErrorRecorder.addError(errorStr);
        Intent intent = new Intent(mContext, ErrorHandleActivity.class);
        intent.putExtra("msg", errorStr);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
