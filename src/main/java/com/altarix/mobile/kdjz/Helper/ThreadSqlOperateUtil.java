package com.altarix.mobile.kdjz.Helper;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs work off the main thread and hands the end call back to the main thread.
 * startThread: each call on a pool thread, side by side.
 * startSingleSqlTask: database tasks on one SQL thread, one at a time; a waiting task of higher
 * priority goes first, tasks of the same priority run in the order they were started.
 * With isAsync false the work and its end call run at once on the calling thread.
 * A task started by a running SQL task runs at once on the SQL thread (its end call still goes to
 * the main thread): the starting task reads what it writes (NoticeData counts the rows it has just
 * inserted to number the next one, and adds to the balance it has just updated).
 */
public class ThreadSqlOperateUtil {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private static final ExecutorService threadPool = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread thread = new Thread(r, "ThreadAutoCall");
            thread.setDaemon(true);
            return thread;
        }
    });

    private static final LinkedList<TaskSingleUnit> sqlTasks = new LinkedList<>();

    private static Thread sqlThread = null;

    public static void startThread(ThreadAutoCall aCall) {
        startThread(aCall, true);
    }

    public static void startThread(final ThreadAutoCall aCall, boolean isAsync) {
        if (!isAsync) {
            aCall.onThreadEndCall(doInThread(aCall));
            return;
        }
        threadPool.execute(new Runnable() {
            @Override
            public void run() {
                final Exception e = doInThread(aCall);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        aCall.onThreadEndCall(e);
                    }
                });
            }
        });
    }

    public static void startSingleSqlTask(SqlOperateSingleThread aTask) {
        startSingleSqlTask(aTask, true);
    }

    public static void startSingleSqlTask(SqlOperateSingleThread aTask, boolean isAsync) {
        startSingleSqlTask(aTask, isAsync, TASK_PRIORITY.DEFAULT_PRIORITY);
    }

    public static void startSingleSqlTask(final SqlOperateSingleThread aTask, boolean isAsync, TASK_PRIORITY aPriority) {
        if (!isAsync) {
            aTask.onOperatedEnd(runOperate(aTask));
            return;
        }
        if (Thread.currentThread() == sqlThread) {
            final Exception e = runOperate(aTask);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    aTask.onOperatedEnd(e);
                }
            });
            return;
        }
        synchronized (sqlTasks) {
            sqlTasks.add(new TaskSingleUnit(aTask, aPriority));
            if (sqlThread == null) {
                startSqlThread();
            } else {
                sqlTasks.notifyAll();
            }
        }
    }

    /**
     * Called holding the sqlTasks lock.
     */
    private static void startSqlThread() {
        sqlThread = new Thread(new Runnable() {
            @Override
            public void run() {
                runSqlTasks();
            }
        }, "SqlOperateSingleThread");
        sqlThread.setDaemon(true);
        sqlThread.start();
    }

    private static Exception doInThread(ThreadAutoCall aCall) {
        try {
            aCall.doInThread();
        } catch (Exception e) {
            return e;
        }
        return null;
    }

    private static Exception runOperate(SqlOperateSingleThread aTask) {
        try {
            aTask.runOperate();
        } catch (Exception e) {
            Log.e("ThreadSqlOperateUtil", "SQL task " + aTask.taskName + " failed", e);
            return e;
        }
        return null;
    }

    /**
     * Body of the SQL thread. An Error thrown by a task ends this thread as an uncaught error;
     * the tasks still waiting then go on in a new SQL thread.
     */
    private static void runSqlTasks() {
        try {
            while (true) {
                final TaskSingleUnit unit;
                synchronized (sqlTasks) {
                    while (sqlTasks.isEmpty()) {
                        sqlTasks.wait();
                    }
                    unit = nextTask();
                }
                final Exception e = runOperate(unit.thread);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        unit.thread.onOperatedEnd(e);
                    }
                });
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        } finally {
            synchronized (sqlTasks) {
                sqlThread = null;
                if (!sqlTasks.isEmpty()) {
                    startSqlThread();
                }
            }
        }
    }

    /**
     * Takes the first waiting task of the highest priority.
     */
    private static TaskSingleUnit nextTask() {
        TaskSingleUnit next = null;
        for (TaskSingleUnit unit : sqlTasks) {
            if (next == null || unit.priority.ordinal() > next.priority.ordinal()) {
                next = unit;
            }
        }
        sqlTasks.remove(next);
        return next;
    }
}
