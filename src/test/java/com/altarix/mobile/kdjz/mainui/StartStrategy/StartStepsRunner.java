package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.support.v4.app.FragmentActivity;

import com.lidroid.xutils.BitmapUtils;
import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.HotFixUtil;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.TASK_PRIORITY;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.modules.Notice.Dialog.WheelTime;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;

/**
 * Runs the start steps that ready the data (BaseResource, dbUpgrade, mockData, ThemeResourse,
 * loadTheme) one after another on an activity, as HomeStartManager chains them, and the seeding
 * that welcomeStep leaves for after the splash. For tests of screens that open from the home screen.
 */
public class StartStepsRunner {

    /** Runs the main looper in slices of simulated time, giving the app's threads real time between them. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 3000; i++) {
            if (done.call()) return;
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    /**
     * Runs the main looper for ms of simulated time in slices; before each, the SQL thread finishes the
     * tasks it was given (they take no simulated time, however busy the machine is).
     */
    public static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            drainSql();
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    /** Waits until the SQL thread has run the tasks it was given, as it has when a user taps again. */
    public static void drainSql() throws Exception {
        final CountDownLatch done = new CountDownLatch(1);
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() {
                done.countDown();
            }

            @Override
            public void onOperatedEnd(Exception e) {
            }
        });
        done.await(5, TimeUnit.SECONDS);
    }

    /**
     * Runs the main looper until the app's worker threads (ThreadSqlOperateUtil's pool) have ended
     * and their answers are shown; an answer may start another task.
     */
    public static void settle() throws Exception {
        Field field = ThreadSqlOperateUtil.class.getDeclaredField("threadPool");
        field.setAccessible(true);
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(null);
        for (int i = 0; i < 2; i++) {
            idleUntil(() -> pool.getActiveCount() == 0);
            idle(500);
        }
    }

    /**
     * Each test's app is a new install, but the app's static holders (the open database, DataCenter's
     * cache of the main tables, the images in memory, the seeding flag, the theme in use) outlive it
     * in the test JVM: set them as a new process finds them, on this install's empty database.
     */
    public static void freshInstall() throws Exception {
        MockDataStep.isNeedInitData = false;
        Field bus = EventBus.class.getDeclaredField("defaultInstance"); // no subscribers left by the last test's screens
        bus.setAccessible(true);
        bus.set(null, null);
        Object[][] theme = {{"DefaultThemeId", 1L}, {"CurThemeId", 1L}, {"CurThemeVersion", Helper.getVersion()},
                {"themeConfigMap", null}, {"themeRelationMap", null}, {"defaultConfigMap", null}, {"defaultRelationMap", null},
                {"PathIsExistsMap", null}, {"isDeepTheme", false}, {"DefaultColorX6", "#FFFFFF"}, {"DefaultColorX8", "#FFFFFFFF"}};
        for (Object[] field : theme) {
            Field f = ThemeUtil.class.getDeclaredField((String) field[0]);
            f.setAccessible(true);
            f.set(null, field[1]);
        }
        new BitmapUtils(RuntimeEnvironment.getApplication()).clearMemoryCache();
        // no running animations: the main thread's list outlives the frame message that the looper's reset
        // drops, and while it holds any, a new animation waits for that frame
        ValueAnimator.clearAllAnimations();
        // the time pickers' format reckons in the zone of the test that loaded it (RecurringEntryTest's China time)
        WheelTime.dateFormat.setTimeZone(TimeZone.getDefault());
        Helper.IsStartIntent = false; // no tap held back by the last test's opening page
        Field umeng = HotFixUtil.class.getDeclaredField("isGetUmengParams"); // the online settings not yet answered
        umeng.setAccessible(true);
        umeng.set(HotFixUtil.getInstance(), false);
        DataBase.db = null;
        DataBase.setContext(RuntimeEnvironment.getApplication());
        DataCenter.init(DataBase.getInstance());
        DataCenter.rebuild();
    }

    public static void seed(FragmentActivity aty) throws Exception {
        freshInstall();
        final List<String> done = new ArrayList<>();
        BaseStartStep.startTaskListener listener = new BaseStartStep.startTaskListener() {
            @Override
            public void onStartTaskComplete(BaseStartStep.TaskComplete info) {
                done.add(info.TaskFlag);
            }
        };
        BaseStartStep[] steps = {new BaseInitStep(aty, listener), new DBUpgradeStep(aty, listener),
                new MockDataStep(aty, listener), new ThemeSourseStep(aty, listener), new LoadThemeStep(aty, listener)};
        for (final BaseStartStep step : steps) {
            step.RunTask();
            idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return done.contains(step.TaskFlag());
                }
            });
        }
        new DataMocker(DataCenter.getDb()).initDefaultDataAfter();
        // it leaves the exchange rates to the SQL thread, one low-priority task each: stored before the test goes on
        final boolean[] stored = {false};
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() {
            }

            @Override
            public void onOperatedEnd(Exception e) {
                stored[0] = true;
            }
        }, true, TASK_PRIORITY.LOW_PRIORITY);
        idleUntil(() -> stored[0]);
    }
}
