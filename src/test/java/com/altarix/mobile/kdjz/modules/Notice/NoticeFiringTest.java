package com.altarix.mobile.kdjz.modules.Notice;

import static com.altarix.mobile.kdjz.modules.Notice.NoticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.Account;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.Notice.UiLayer.NoticeCheckUiLayer;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * J28: NoticeService and NoticeBroadcast arm the reminders' alarms; at an alarm a message and a
 * notification are posted, and at an auto entry's time its record is booked for each missed period.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeFiringTest {

    private Context app;
    private DbUtils db;

    @Before
    public void startTheApp() throws Exception {
        home();
        db = DataCenter.getDb();
        app = RuntimeEnvironment.getApplication();
    }

    /** The next start of NoticeService that the app asked the system for. */
    private Intent noticeServiceStart() {
        Intent started;
        do {
            started = shadowOf((android.app.Application) app).getNextStartedService();
        } while (started != null && !NoticeService.class.getName().equals(started.getComponent().getClassName()));
        return started;
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm armed for this notice (its broadcast carries the notice), or null. */
    private ShadowAlarmManager.ScheduledAlarm alarmOf(long uuid) {
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            Notice notice = (Notice) intent.getSerializableExtra(NoticeData.NOTICE_BUNDLE_TAG);
            if (notice != null && notice.getUuid() == uuid) return alarm;
        }
        return null;
    }

    private void fire(ShadowAlarmManager.ScheduledAlarm alarm) throws Exception {
        alarms().fireAlarm(alarm);
        settle(2000);
    }

    /** The notification texts posted so far. */
    private List<String> notifications() {
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            texts.add(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        }
        return texts;
    }

    private void save(final Notice notice) throws Exception {
        ThreadSqlOperateUtil.startSingleSqlTask(new SqlOperateSingleThread() {
            @Override
            public void runOperate() throws Exception {
                DataCenter.update_db_im(notice);
            }

            @Override
            public void onOperatedEnd(Exception e) {
            }
        });
        settle(200);
    }

    /**
     * The service the app started at its launch, as the system runs it: two minutes on it asks
     * NoticeBroadcast for the notices and arms them.
     */
    private void runTheNoticeService() throws Exception {
        Robolectric.buildService(NoticeService.class, noticeServiceStart()).create().startCommand(0, 1);
        settle(2 * 60 * 1000 + 500);
    }

    private static Calendar at(int days, int hour) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, days);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    @Test
    public void aReminderAlarmPostsItsMessageAndNotificationAndArmsTheDueTime() throws Exception {
        Notice card = db.findFirst(Selector.from(Notice.class).where("uuid", "=", 2));
        Calendar due = at(2, 9);
        card.setStart_time(due.getTimeInMillis());
        card.setEvent_next(due.getTimeInMillis());
        card.setMmoofset(NoticeData.ADVANCE_1DAY);
        save(card);

        runTheNoticeService();
        ShadowAlarmManager.ScheduledAlarm alarm = alarmOf(2);
        assertNotNull(alarm);
        assertEquals(due.getTimeInMillis() - NoticeData.ADVANCE_1DAY - 30000, alarm.triggerAtTime);

        fire(alarm);
        String text = "亲的信用卡还款" + new SimpleDateFormat("MM月dd日").format(due.getTime()) + "到期,别忘记去完成哦！";
        assertTrue(notifications().toString(), notifications().contains(text));
        // a tap on it opens the home screen
        Notification posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications().get(0);
        assertEquals(HomeActivity.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());
        List<Message> messages = db.findAll(Selector.from(Message.class).where("notice_id", "=", 2));
        assertEquals(1, messages.size());
        assertEquals(text, NoticeData.getContentFromJson(messages.get(0)).content);
        // next: the due time itself
        assertEquals(due.getTimeInMillis(), alarmOf(2).triggerAtTime);
    }

    @Test
    public void anAutoEntryBooksEachMissedPeriodAndMovesOn() throws Exception {
        // 房租 of the first start: 1200 from 支付宝 (account 4) each month; its last due day was two months and a day ago
        Notice rent = db.findFirst(Selector.from(Notice.class).where("uuid", "=", 4));
        Calendar due = at(-1, 10);
        due.add(Calendar.MONTH, -2);
        rent.setNotice_content("1200");
        rent.setStart_time(due.getTimeInMillis());
        rent.setEvent_next(due.getTimeInMillis());
        rent.setMmoofset(0L);
        save(rent);
        double before = ((Account) db.findFirst(Selector.from(Account.class).where("uuid", "=", 4))).getMoney();

        runTheNoticeService();
        fire(alarmOf(4));   // the reminder of the period, which arms the booking
        fire(alarmOf(4));   // the booking

        List<Record> records = db.findAll(Selector.from(Record.class).where("notice_id", "=", 4).orderBy("createTime"));
        assertEquals(3, records.size());
        Calendar period = (Calendar) due.clone();
        for (Record record : records) {
            assertEquals(period.getTimeInMillis(), record.getCreateTime());
            assertEquals(1200.0, record.getMoney(), 0.001);
            assertEquals(4, record.getAccountId());
            assertEquals(10108, record.getTypeId());
            period.add(Calendar.MONTH, 1);
        }
        assertEquals(before - 3600, ((Account) db.findFirst(Selector.from(Account.class).where("uuid", "=", 4))).getMoney(), 0.001);
        Notice moved = db.findFirst(Selector.from(Notice.class).where("uuid", "=", 4));
        assertEquals(period.getTimeInMillis(), moved.getEvent_next());
        assertTrue(notifications().contains("亲有一笔房租记录已自动入账"));
        List<Message> booked = db.findAll(Selector.from(Message.class).where("notice_id", "=", 4).and("content", "LIKE", "%已自动入账%"));
        assertEquals(3, booked.size());
        // the next period is armed
        assertEquals(moved.getAlarmTime(), alarmOf(4).triggerAtTime);
    }

    @Test
    public void aOneOffTransferIsBookedOnceAndEnds() throws Exception {
        Notice entry = new Notice();
        entry.setUuid(777);
        entry.setNotice_name("还钱");
        entry.setNotice_content("300");
        entry.setIs_auto_record(1);
        entry.setIs_repeat(0);
        Calendar due = at(-3, 10);
        entry.setStart_time(due.getTimeInMillis());
        entry.setEvent_next(due.getTimeInMillis());
        entry.setMmoofset(0L);
        entry.setAuto_record_tpl("{\"type\":\"transfer\",\"list_id\":1,\"account_id\":0,\"rt_id\":0,"
                + "\"account_id_in\":2,\"account_id_out\":1,\"rate\":\"\"}");
        db.saveBindingId(entry);
        double in = ((Account) db.findFirst(Selector.from(Account.class).where("uuid", "=", 2))).getMoney();
        double out = ((Account) db.findFirst(Selector.from(Account.class).where("uuid", "=", 1))).getMoney();

        runTheNoticeService();
        fire(alarmOf(777));
        fire(alarmOf(777));

        List<Record> records = db.findAll(Selector.from(Record.class).where("notice_id", "=", 777).orderBy("money"));
        assertEquals(2, records.size());
        assertEquals(-300.0, records.get(0).getMoney(), 0.001);
        assertEquals(300.0, records.get(1).getMoney(), 0.001);
        assertEquals(records.get(0).getActionId(), records.get(1).getActionId());
        assertEquals(in + 300, ((Account) db.findFirst(Selector.from(Account.class).where("uuid", "=", 2))).getMoney(), 0.001);
        assertEquals(out - 300, ((Account) db.findFirst(Selector.from(Account.class).where("uuid", "=", 1))).getMoney(), 0.001);
        assertEquals(0L, ((Notice) db.findFirst(Selector.from(Notice.class).where("uuid", "=", 777))).getEvent_next());
    }

    @Test
    public void theDailyReminderNotifiesWithTheDaysSayingAndTheServiceStartsAtBoot() throws Exception {
        Notice daily = NoticeData.getInstance().getNoticeEveryDay();
        Calendar time = Calendar.getInstance();
        time.add(Calendar.HOUR_OF_DAY, 1);
        daily.setStart_time(time.getTimeInMillis());
        daily.setEvent_next(time.getTimeInMillis());
        daily.setMmoofset(0L);
        save(daily);

        runTheNoticeService();
        fire(alarmOf(1));
        int day = (int) ((System.currentTimeMillis() / 86400000) % NoticeCheckUiLayer.noticeContext.length);
        assertTrue(notifications().toString(), notifications().contains(NoticeCheckUiLayer.noticeContext[day]));
        List<Message> messages = db.findAll(Selector.from(Message.class).where("notice_id", "=", 1));
        assertTrue(messages.isEmpty());

        while (noticeServiceStart() != null) ; // the app's own minutely starts so far
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(android.os.Looper.getMainLooper()).idle(); // no time passes: no minutely start is due
        assertNotNull(noticeServiceStart());
    }

    /** The screen turned on or unlocked (system broadcasts) still reaches the running service, which starts itself again. */
    @Test
    public void theScreenOnAndUnlockStillStartTheService() throws Exception {
        runTheNoticeService();
        for (String action : new String[]{Intent.ACTION_SCREEN_ON, Intent.ACTION_USER_PRESENT}) {
            while (noticeServiceStart() != null) ;
            app.sendBroadcast(new Intent(action));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertNotNull(action, noticeServiceStart());
        }
    }
}
