package com.altarix.mobile.kdjz.Helper;

/**
 * Work handed to ThreadSqlOperateUtil.startThread: doInThread runs off the main thread, then
 * onThreadEndCall runs on the main thread with the exception doInThread threw, or null.
 */
public abstract class ThreadAutoCall {

    public abstract void doInThread() throws Exception;

    public abstract void onThreadEndCall(Exception e);
}
