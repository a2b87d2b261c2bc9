package com.altarix.mobile.kdjz.Helper;

/**
 * One database task for ThreadSqlOperateUtil.startSingleSqlTask: runOperate runs on the single SQL
 * thread, one task at a time, then onOperatedEnd runs on the main thread with the exception
 * runOperate threw, or null.
 */
public abstract class SqlOperateSingleThread {

    /**
     * Names the task in the log when runOperate fails.
     */
    public String taskName = "";

    public SqlOperateSingleThread() {
    }

    public SqlOperateSingleThread(String aTaskName) {
        taskName = aTaskName;
    }

    public abstract void runOperate() throws Exception;

    public abstract void onOperatedEnd(Exception e);
}
