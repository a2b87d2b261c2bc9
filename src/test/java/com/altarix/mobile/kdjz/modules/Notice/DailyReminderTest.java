package com.altarix.mobile.kdjz.modules.Notice;

import static com.altarix.mobile.kdjz.modules.Notice.NoticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.modules.UserCenter.ConfigNotice;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;
import java.util.Locale;

/** J25: the daily "time to book" reminder of 提醒 → 记账提醒: switch, time and weekdays, saved and armed. */
@RunWith(RobolectricTestRunner.class)
public class DailyReminderTest {

    private DbUtils db;
    private ActivityController<ConfigNotice> controller;
    private ConfigNotice list;

    @Before
    public void openTheReminderList() throws Exception {
        // 我的 → 提醒设置
        controller = open(mine(), R.id.config_tixing);
        list = controller.get();
        db = DataCenter.getDb();
    }

    /** A quick tap on the switch, as a finger gives it. */
    private static void flip(View slipButton) throws Exception {
        com.altarix.mobile.kdjz.Helper.Helper.IsStartIntent = false;
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0);
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0);
        slipButton.dispatchTouchEvent(down);
        slipButton.dispatchTouchEvent(up);
        settle(1000);
    }

    private static void tapDay(Dialog days, String day) throws Exception {
        android.view.ViewGroup rows = days.findViewById(R.id.advance_viewgroup);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (day.equals(((TextView) row.findViewById(R.id.advance_time)).getText().toString())) {
                tap(row.findViewById(R.id.advance_view));
                return;
            }
        }
        throw new AssertionError(day);
    }

    @Test
    public void theDailyReminderIsSwitchedOnTimedForWeekdaysSavedAndArmed() throws Exception {
        assertEquals("关闭", ((TextView) list.findViewById(R.id.config_notice_check_time)).getText().toString());
        tap(list, R.id.config_notice_item_check);
        NoticeCheckActivity check = next(list, NoticeCheckActivity.class);
        assertEquals(View.GONE, check.findViewById(R.id.notice_check_main).getVisibility());
        assertEquals("每天", ((TextView) check.findViewById(R.id.notice_check_repeattext)).getText().toString());

        flip(check.findViewById(R.id.notice_check_slipbutton));
        assertEquals(View.VISIBLE, check.findViewById(R.id.notice_check_main).getVisibility());

        Calendar time = Calendar.getInstance();
        time.add(Calendar.MINUTE, 2);
        tap(check, R.id.notice_check_time);
        pick(check.pwTime, time, null);

        tap(check, R.id.notice_check_repeat);
        Dialog days = dialog();
        tapDay(days, "星期六");
        tapDay(days, "星期日");
        days.cancel();
        settle(200);
        assertEquals("一,二,三,四,五", ((TextView) check.findViewById(R.id.notice_check_repeattext)).getText().toString());

        tap(check, R.id.titlelayout_qn_confirm);
        settle(1000);
        assertTrue(check.isFinishing());

        Notice daily = db.findFirst(Selector.from(Notice.class).where("uuid", "=", 1));
        assertEquals(0L, daily.getMmoofset());
        assertEquals("1,2,3,4,5", daily.getRepeat_dayofweek());
        Calendar saved = Calendar.getInstance();
        saved.setTimeInMillis(daily.getStart_time());
        assertEquals(time.get(Calendar.HOUR_OF_DAY), saved.get(Calendar.HOUR_OF_DAY));
        assertEquals(time.get(Calendar.MINUTE), saved.get(Calendar.MINUTE));
        boolean armed = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms()) {
            armed |= alarm.triggerAtTime == daily.getAlarmTime();
        }
        assertTrue(armed);

        controller.pause().resume();
        assertEquals(NoticeUtil.getHHmm(daily.getStart_time()),
                ((TextView) list.findViewById(R.id.config_notice_check_time)).getText().toString());
    }

    /** Where weeks start on Monday, Monday is still day 1 and Sunday day 7 of the reminder's weekdays. */
    @Test
    public void weekdaysCountFromMondayWhereWeeksStartOnMonday() {
        Calendar monday = Calendar.getInstance(Locale.GERMANY);
        monday.set(2024, Calendar.JANUARY, 1);
        assertEquals("1", NoticeData.getDayOfWeek(monday));
        monday.add(Calendar.DAY_OF_MONTH, 6);
        assertEquals("7", NoticeData.getDayOfWeek(monday));
    }
}
