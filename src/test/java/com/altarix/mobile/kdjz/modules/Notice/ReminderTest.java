package com.altarix.mobile.kdjz.modules.Notice;

import static com.altarix.mobile.kdjz.modules.Notice.NoticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Models.Message;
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
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

/** J26: due-date reminders of 我的 → 提醒 (ConfigNotice): add, edit, delete, and their checks. */
@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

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

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
    }

    private static Calendar day(int daysFromToday, int hour, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_MONTH, daysFromToday);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    private NoticeAddActivity add() throws Exception {
        tap(list, R.id.titlelayout_qn_confirm);
        return next(list, NoticeAddActivity.class);
    }

    private Notice stored(String name) throws Exception {
        return db.findFirst(Selector.from(Notice.class).where("notice_name", "=", name).and("is_deleted", "=", 0));
    }

    private String rowTexts() throws Exception {
        controller.pause().resume();
        settle(300);
        ListView rows = list.findViewById(R.id.config_notice_listView);
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            android.view.View row = rows.getAdapter().getView(i, null, rows);
            texts.append(((TextView) row.findViewById(R.id.config_zhouqizhang_item_text)).getText()).append(' ')
                    .append(((TextView) row.findViewById(R.id.config_zhouqizhang_item_num)).getText()).append('\n');
        }
        return texts.toString();
    }

    @Test
    public void aNewReminderIsSavedArmedAndListed() throws Exception {
        NoticeAddActivity add = add();
        assertEquals("新建提醒", ((TextView) add.findViewById(R.id.titlelayout_qn_text)).getText().toString());
        tap(add, R.id.notice_add_name);
        typeAndConfirm("交电费");
        Calendar due = day(3, 9, 0);
        tap(add, R.id.notice_add_time);
        pick(add.pwTime, due, null);
        tap(add, R.id.notice_add_retime);
        pick(add.pwATime, due, "提前1天");
        tap(add, R.id.titlelayout_qn_confirm);
        settle(1000);

        Notice notice = stored("交电费");
        assertEquals(0, notice.getIs_auto_record());
        assertEquals(due.getTimeInMillis(), notice.getStart_time());
        assertEquals(due.getTimeInMillis(), notice.getEvent_next());
        assertEquals(NoticeData.ADVANCE_1DAY, notice.getMmoofset());
        assertTrue(add.isFinishing());
        // armed a day and 30 s before it is due
        boolean armed = false;
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            armed |= alarm.getTriggerAtMs() == due.getTimeInMillis() - NoticeData.ADVANCE_1DAY - 30000;
        }
        assertTrue(armed);
        assertTrue(rowTexts().contains("距离交电费到期还有 3天"));
    }

    @Test
    public void aReminderNeedsANameAFutureAlertAndRoomInTheList() throws Exception {
        NoticeAddActivity add = add();
        tap(add, R.id.notice_add_time);
        pick(add.pwTime, day(3, 9, 0), null);
        tap(add, R.id.titlelayout_qn_confirm);
        assertEquals("你还没有输入名称", ShadowToast.getTextOfLatestToast());

        tap(add, R.id.notice_add_name);
        typeAndConfirm("年费");
        tap(add, R.id.notice_add_time);
        pick(add.pwTime, day(-1, 9, 0), null);
        tap(add, R.id.titlelayout_qn_confirm);
        assertEquals("提醒时间必须大于当前时间", ShadowToast.getTextOfLatestToast());
        settle(500);
        assertNull(stored("年费"));
        assertFalse(add.isFinishing());

        // the two unset reminders of the first start and nine more make eleven: no more is added
        for (int i = 0; i < 9; i++) {
            Notice notice = new Notice();
            notice.setUuid(100 + i);
            notice.setNotice_name("提醒" + i);
            notice.setStart_time(day(5, 9, 0).getTimeInMillis());
            notice.setEvent_next(notice.getStart_time());
            db.saveBindingId(notice);
        }
        controller.pause().resume();
        ShadowToast.reset();
        shadowOf(list).clearNextStartedActivities();
        tap(list, R.id.titlelayout_qn_confirm);
        assertEquals("最多只能添加10条提醒哦", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void aReminderIsEditedFromItsRowAndDeletedBySwipe() throws Exception {
        // 信用卡还款 of the first start has no date yet: its row says "设置"
        assertTrue(rowTexts().contains("设置"));
        ListView rows = list.findViewById(R.id.config_notice_listView);
        int position = -1;
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("信用卡还款".equals(((Notice) rows.getAdapter().getItem(i)).getNotice_name())) position = i;
        }
        tapRow(rows, position);
        NoticeAddActivity edit = next(list, NoticeAddActivity.class);
        assertEquals("信用卡还款", ((TextView) edit.findViewById(R.id.notice_add_nametext)).getText().toString());
        Calendar due = day(10, 20, 0);
        tap(edit, R.id.notice_add_time);
        pick(edit.pwTime, due, null);
        tap(edit, R.id.notice_add_retime);
        pick(edit.pwATime, due, "提前3天");
        tap(edit, R.id.titlelayout_qn_confirm);
        settle(1000);
        Notice notice = stored("信用卡还款");
        assertEquals(2, notice.getUuid());
        assertEquals(due.getTimeInMillis(), notice.getEvent_next());
        assertTrue(rowTexts().contains("距离信用卡还款到期还有 10天"));

        Message message = new Message();
        message.setUuid(20000);
        message.setNotice_id(2);
        message.setContent("{\"title\":\"信用卡还款\",\"sub_title\":\"\",\"version\":\"1\",\"content\":\"亲的信用卡还款到期\"}");
        db.saveBindingId(message);
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            if ("信用卡还款".equals(((Notice) rows.getAdapter().getItem(i)).getNotice_name())) position = i;
        }
        swipeAndTapMenu(rows, position);
        settle(500);
        assertNull(stored("信用卡还款"));
        List<Message> messages = db.findAll(Selector.from(Message.class).where("notice_id", "=", 2).and("is_deleted", "=", 0));
        assertTrue(messages == null || messages.isEmpty());
        assertFalse(rowTexts().contains("信用卡还款"));
    }
}
