/*
 * Pairs a SqlOperateSingleThread with a TASK_PRIORITY; the constructor replaces the default
 * priority.
 */
package com.altarix.mobile.kdjz.Helper;

/**
 * 任务单元
 */
public class TaskSingleUnit {
    TASK_PRIORITY priority=TASK_PRIORITY.DEFAULT_PRIORITY;
    SqlOperateSingleThread thread;

    public TaskSingleUnit(SqlOperateSingleThread pThread, TASK_PRIORITY pPriority){
        this.thread=pThread;
        this.priority=pPriority;
    }
}
