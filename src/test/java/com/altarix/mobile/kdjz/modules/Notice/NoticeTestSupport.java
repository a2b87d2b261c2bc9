package com.altarix.mobile.kdjz.modules.Notice;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.UIComponents.pickerview.lib.WheelView;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.Information.InformationDownload;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * What the reminder, message and push tests share: the app started from the launcher (a fresh
 * install past its guide), the pages a user's taps open, a booked auto entry and a rung reminder,
 * and running the main looper while the SQL thread works.
 */
public final class NoticeTestSupport {

    private NoticeTestSupport() {
    }

    /**
     * A fresh install started from the launcher, past the guide. NoticeData's context and the alarm
     * managers, kept in static fields, are the previous test's application's: forgotten first, as a
     * new process finds them.
     */
    public static HomeActivity home() throws Exception {
        for (String name : new String[]{"mContext", "mNoticeData", "mAlarmManager"}) {
            staticField(NoticeData.class, name).set(null, null);
        }
        staticField(NoticeService.class, "mAlarmManager").set(null, null);
        InformationDownload.num = 0;
        return HomeHost.home();
    }

    /** The app started from the launcher, on its 我的 tab. */
    public static HomeActivity mine() throws Exception {
        HomeActivity home = home();
        tap(home, R.id.btn_main_geren);
        settle(700);
        return home;
    }

    /** Taps the view and creates the page the tap starts, as the system does (its controller resumes it when the user comes back). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> open(Activity from, int id) throws Exception {
        tap(from, id);
        Intent next = shadowOf(from).getNextStartedActivity();
        ActivityController<T> page = Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup();
        settle(300);
        return page;
    }

    /**
     * 房租 of the first start (uuid 4), 1200 from 支付宝 each month, was due yesterday and is booked;
     * 信用卡还款 (uuid 2), due in two days, has rung: the messages of both are written.
     */
    public static void bookRentAndRingCard() throws Exception {
        DbUtils db = DataCenter.getDb();
        final Notice rent = db.findFirst(Selector.from(Notice.class).where("uuid", "=", 4));
        final Notice card = db.findFirst(Selector.from(Notice.class).where("uuid", "=", 2));
        Calendar due = Calendar.getInstance();
        due.add(Calendar.DAY_OF_MONTH, -1);
        rent.setNotice_content("1200");
        rent.setStart_time(due.getTimeInMillis());
        rent.setEvent_next(due.getTimeInMillis());
        rent.setMmoofset(0L);
        due.add(Calendar.DAY_OF_MONTH, 3);
        card.setStart_time(due.getTimeInMillis());
        card.setEvent_next(due.getTimeInMillis());
        card.setMmoofset(NoticeData.ADVANCE_1DAY);
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                DataCenter.update_db_im(rent);
                DataCenter.update_db_im(card);
                NoticeData.getInstance().reckonNextTime(rent);
                NoticeData.sendMessage(card, NoticeData.SendMessage_AlarmClock);
            }

            @Override
            public void onOperatedEnd(Exception e) {
            }
        });
        settle(2000);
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
    public static void settle(long millis) throws Exception {
        StartStepsRunner.idle(millis);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view as a user does (a double-tap guard of the app is let go first). */
    public static void tap(View view) throws Exception {
        Helper.IsStartIntent = false;
        view.performClick();
        settle(300);
    }

    public static void tap(Activity activity, int id) throws Exception {
        tap(activity.findViewById(id));
    }

    /** Taps the list's row at this position. */
    public static void tapRow(ListView rows, int position) throws Exception {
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
    public static void typeAndConfirm(String text) throws Exception {
        Dialog editor = dialog();
        ((TextView) editor.findViewById(R.id.special_edittext_content)).setText(text);
        tap(editor.findViewById(R.id.special_edittext_finish));
    }

    /** Turns the wheels of a time picker to the given moment and advance, then confirms. */
    public static void pick(PopupWindow picker, Calendar when, String advance) throws Exception {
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
    public static void swipeAndTapMenu(ListView list, int position) throws Exception {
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
