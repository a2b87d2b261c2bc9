package com.altarix.mobile.kdjz.modules.Notice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataBase;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.lidroid.xutils.DbUtils;

import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.modules.Information.InformationDownload;
import com.altarix.mobile.kdjz.modules.FreshStart;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * What the reminder tests share: a fresh database for the test's application (the app keeps its
 * database, its caches and NoticeData's context in static fields, which outlive one test in
 * Robolectric's class loader), a little data, and running the main looper while the SQL thread works.
 */
public final class NoticeTestSupport {

    private NoticeTestSupport() {
    }

    /**
     * A new run of the app: forgets the previous test's NoticeData context and caches, runs the start
     * steps that seed the data (books, accounts, record types, the five default notices), and hands
     * NoticeData the application.
     */
    public static DbUtils freshApp() throws Exception {
        forgetThePreviousRun();
        FreshStart.seed(Robolectric.buildActivity(FragmentActivity.class).setup().get());
        DbUtils db = DataCenter.getDb();
        // the start steps (BaseResource) hand NoticeData the application
        return db;
    }

    /**
     * Forgets what the previous test's run left in static fields: its database, caches, NoticeData's
     * context, the last system message asked for.
     */
    private static void forgetThePreviousRun() throws Exception {
        DataBase.db = null;
        DataBase.context = RuntimeEnvironment.getApplication();
        DataCenter.init(null);
        ((Map<?, ?>) staticField(DataCenter.class, "tablesGlobal").get(null)).clear();
        staticField(DataCenter.class, "cached").set(null, false);
        for (String name : new String[]{"mContext", "mNoticeData", "mAlarmManager"}) {
            staticField(NoticeData.class, name).set(null, null);
        }
        staticField(NoticeService.class, "mAlarmManager").set(null, null);
        InformationDownload.num = 0;
    }

    private static Field staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Runs the main looper in slices of simulated time; before each slice the SQL thread finishes
     * what it was given (the app's delays, such as a list reloaded 400 ms after a delete, count on
     * the database work being done by then).
     */
    public static void settle(long millis) throws InterruptedException {
        for (long ms = 0; ms < millis; ms += 50) {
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
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as a user does (a double-tap guard of the app is let go first). */
    public static void tap(View view) throws InterruptedException {
        Helper.IsStartIntent = false;
        view.performClick();
        settle(300);
    }

    public static void tap(Activity activity, int id) throws InterruptedException {
        tap(activity.findViewById(id));
    }

    /** Taps the list's row at this position. */
    public static void tapRow(ListView rows, int position) throws InterruptedException {
        Helper.IsStartIntent = false;
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, 0);
        settle(300);
    }

    /** The activity that the given one has just started, created and shown. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Types into the text editor (SimpleEditDialog) that is showing and confirms it. */
    public static void typeAndConfirm(String text) throws InterruptedException {
        Dialog editor = dialog();
        ((TextView) editor.findViewById(R.id.special_edittext_content)).setText(text);
        tap(editor.findViewById(R.id.special_edittext_finish));
    }

    /** Turns the wheels of a time picker to the given moment and advance, then confirms. */
    public static void pick(PopupWindow picker, Calendar when, String advance) throws InterruptedException {
        View root = picker.getContentView();
        Calendar now = Calendar.getInstance();
        WheelView year = root.findViewById(R.id.year);
        year.setCurrentItem(year.getCurrentItem() + when.get(Calendar.YEAR) - now.get(Calendar.YEAR));
        ((WheelView) root.findViewById(R.id.month)).setCurrentItem(when.get(Calendar.MONTH));
        ((WheelView) root.findViewById(R.id.day)).setCurrentItem(when.get(Calendar.DAY_OF_MONTH) - 1);
        ((WheelView) root.findViewById(R.id.hour)).setCurrentItem(when.get(Calendar.HOUR_OF_DAY));
        ((WheelView) root.findViewById(R.id.min)).setCurrentItem(when.get(Calendar.MINUTE));
        if (advance != null) {
            WheelView wheel = root.findViewById(R.id.advance_selector);
            for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++) {
                if (advance.equals(wheel.getAdapter().getItem(i))) wheel.setCurrentItem(i);
            }
        }
        tap(root.findViewById(R.id.btnSubmit));
    }

    /** Swipes the list's row at this position open and taps its first menu item ("删除"). */
    public static void swipeAndTapMenu(ListView list, int position) throws InterruptedException {
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        float y = row.getTop() + row.getHeight() / 2f;
        float right = list.getWidth() - 5;
        long t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, right, y);
        for (int i = 1; i <= 10; i++) {
            touch(list, t + i * 10, MotionEvent.ACTION_MOVE, right - i * list.getWidth() / 12f, y);
        }
        touch(list, t + 120, MotionEvent.ACTION_UP, right - list.getWidth() * 10 / 12f, y);
        settle(500);
        t = SystemClock.uptimeMillis();
        touch(list, t, MotionEvent.ACTION_DOWN, right, y);
        touch(list, t + 20, MotionEvent.ACTION_UP, right, y);
        settle(500);
    }

    private static void touch(View view, long time, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(time, time, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }
}
