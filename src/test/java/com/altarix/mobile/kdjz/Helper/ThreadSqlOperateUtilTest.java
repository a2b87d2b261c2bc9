package com.altarix.mobile.kdjz.Helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.altarix.mobile.kdjz.Models.Record;
import com.lidroid.xutils.DbUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class) // until GlobalContext is in the build
public class ThreadSqlOperateUtilTest {

    /** Runs the main looper until {@code count} end calls have come in. */
    private static void awaitEnds(List<?> ends, int count) throws InterruptedException {
        long until = System.currentTimeMillis() + 10000;
        while (ends.size() < count && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(count, ends.size());
    }

    private static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    @Test
    public void sqlTasksRunOneAtATimeInOrderAndEndOnTheMainThread() throws Exception {
        final int n = 30;
        final List<Integer> runs = Collections.synchronizedList(new ArrayList<Integer>());
        final List<Integer> ends = new ArrayList<>();
        final AtomicInteger running = new AtomicInteger();
        final AtomicInteger overlaps = new AtomicInteger();
        final AtomicInteger offMain = new AtomicInteger();
        final AtomicInteger endsOnMain = new AtomicInteger();
        for (int i = 0; i < n; i++) {
            final int index = i;
            ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
                @Override
                public void runOperate() throws Exception {
                    if (running.incrementAndGet() > 1) overlaps.incrementAndGet();
                    if (!onMainThread()) offMain.incrementAndGet();
                    Thread.sleep(2);
                    runs.add(index);
                    running.decrementAndGet();
                }

                @Override
                public void onOperatedEnd(Exception e) {
                    assertNull(e);
                    if (onMainThread()) endsOnMain.incrementAndGet();
                    ends.add(index);
                }
            });
        }
        awaitEnds(ends, n);
        List<Integer> expected = new ArrayList<>();
        for (int i = 0; i < n; i++) expected.add(i);
        assertEquals(expected, runs);
        assertEquals(expected, ends);
        assertEquals(0, overlaps.get());
        assertEquals(n, offMain.get());
        assertEquals(n, endsOnMain.get());
    }

    @Test
    public void waitingTaskOfHigherPriorityGoesFirstAndFailuresReachTheEndCall() throws Exception {
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        final List<String> runs = Collections.synchronizedList(new ArrayList<String>());
        final List<Exception> ends = new ArrayList<>();
        // The first task holds the SQL thread until the others wait behind it.
        ThreadSqlOperateUtil.startSingleSqlTask(new Task("first", runs, ends) {
            @Override
            public void runOperate() throws Exception {
                started.countDown();
                release.await(10, TimeUnit.SECONDS);
                super.runOperate();
            }
        });
        assertTrue(started.await(10, TimeUnit.SECONDS));
        final Exception failure = new Exception("disk full");
        ThreadSqlOperateUtil.startSingleSqlTask(new Task("low", runs, ends), true, TASK_PRIORITY.LOW_PRIORITY);
        ThreadSqlOperateUtil.startSingleSqlTask(new Task("default", runs, ends) {
            @Override
            public void runOperate() throws Exception {
                super.runOperate();
                throw failure;
            }
        });
        ThreadSqlOperateUtil.startSingleSqlTask(new Task("high", runs, ends), true, TASK_PRIORITY.HIGH_PRIORITY);
        release.countDown();
        awaitEnds(ends, 4);
        assertEquals(Arrays.asList("first", "high", "default", "low"), runs);
        assertTrue(ends.contains(failure));
    }

    @Test
    public void syncTaskRunsAtOnceOnTheCallingThread() {
        final List<String> calls = new ArrayList<>();
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() {
                calls.add(onMainThread() ? "run on caller" : "run elsewhere");
            }

            @Override
            public void onOperatedEnd(Exception e) {
                calls.add("end");
            }
        }, false);
        assertEquals(Arrays.asList("run on caller", "end"), calls);
    }

    @Test
    public void threadWorkRunsOffTheMainThreadAndEndsOnIt() throws Exception {
        final List<Exception> ends = new ArrayList<>();
        final boolean[] workOnMain = new boolean[1];
        final boolean[] endOnMain = new boolean[1];
        final Exception failure = new IllegalStateException("no data");
        ThreadSqlOperateUtil.startThread(new ThreadAutoCall() {
            @Override
            public void doInThread() throws Exception {
                workOnMain[0] = onMainThread();
                throw failure;
            }

            @Override
            public void onThreadEndCall(Exception e) {
                endOnMain[0] = onMainThread();
                ends.add(e);
            }
        });
        awaitEnds(ends, 1);
        assertFalse(workOnMain[0]);
        assertTrue(endOnMain[0]);
        assertSame(failure, ends.get(0));
    }

    @Test
    public void eachPhysicalDeleteReportsToItsOwnHandler() throws Exception {
        DbUtils.DaoConfig config = new DbUtils.DaoConfig(RuntimeEnvironment.getApplication());
        config.setDbName("deletes");
        DataCenter.setDb(DbUtils.create(config));
        final List<String> ends = new ArrayList<>();
        for (final String name : Arrays.asList("first", "second")) {
            Record record = new Record();
            record.setUuid(Helper.uuid());
            DataCenter.getDb().saveBindingId(record);
            DataCenter.delete_db_all_real(Arrays.asList(record), new DataCenter.onDeleteHandler() {
                @Override
                public void onDelete() {
                    ends.add(name);
                }
            });
        }
        awaitEnds(ends, 2);
        assertEquals(Arrays.asList("first", "second"), ends);
        assertEquals(0, DataCenter.getDb().findAll(Record.class).size());
    }

    private static class Task extends SqlOperateSingleThread {
        private final String name;
        private final List<String> runs;
        private final List<Exception> ends;

        Task(String name, List<String> runs, List<Exception> ends) {
            this.name = name;
            this.runs = runs;
            this.ends = ends;
        }

        @Override
        public void runOperate() throws Exception {
            runs.add(name);
        }

        @Override
        public void onOperatedEnd(Exception e) {
            ends.add(e);
        }
    }
}
