package com.altarix.mobile.kdjz.mainui.StartStrategy;

import android.support.v4.app.FragmentActivity;

import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.DataMocker;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.theme.ThemeUtil;
import com.nineoldandroids.animation.ValueAnimator;

import de.greenrobot.event.EventBus;

import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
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
        for (int i = 0; i < 600; i++) {
            if (done.call()) return;
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
        assertTrue("timed out", done.call());
    }

    public static void idle(long ms) throws Exception {
        for (long t = 0; t < ms; t += 50) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            Thread.sleep(5);
        }
    }

    public static void seed(FragmentActivity aty) throws Exception {
        DataBase.db = null; // a new run's database
        newProcess();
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
    }

    /**
     * What a new process starts with and the previous test's run changed in static fields: no event
     * subscribers (its screens stay registered); no running animations (the main thread's list of them
     * outlives the frame message that the looper's reset drops, and while it holds any, a new animation
     * waits for that frame); and the first theme, light, at the app's version, which loadTheme keeps
     * when a new install has no theme of its own.
     */
    private static void newProcess() throws Exception {
        set(EventBus.class, "defaultInstance", null);
        ValueAnimator.clearAllAnimations();
        set(ThemeUtil.class, "CurThemeId", ThemeUtil.DEFAULT_LIGHT_THEMEID);
        set(ThemeUtil.class, "CurThemeVersion", Helper.getVersion());
        set(ThemeUtil.class, "isDeepTheme", false);
    }

    private static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
