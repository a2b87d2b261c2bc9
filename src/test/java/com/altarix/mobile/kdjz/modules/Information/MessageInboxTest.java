package com.altarix.mobile.kdjz.modules.Information;

import static com.altarix.mobile.kdjz.modules.Notice.NoticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.CacheUtil;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.Message;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.BillDetail.RecordDetaForAccount;
import com.altarix.mobile.kdjz.modules.Notice.NoticeTestSupport;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** J29: the 周期账 and 提醒 inboxes of the message centre: their messages, the record behind one, clear. */
@RunWith(RobolectricTestRunner.class)
public class MessageInboxTest {

    private DbUtils db;
    private Activity centre;

    @Before
    public void openTheCentreWithARentAutoEntryBookedAndAReminderRung() throws Exception {
        HomeActivity home = mine();
        bookRentAndRingCard();
        centre = open(home, R.id.my_info_notice).get(); // the bell
        db = DataCenter.getDb();
    }

    private static String cardTexts(ListView cards) {
        StringBuilder texts = new StringBuilder();
        for (int i = 0; i < cards.getAdapter().getCount(); i++) {
            View card = cards.getAdapter().getView(i, null, cards);
            texts.append(((TextView) card.findViewById(R.id.notice_details_name)).getText()).append('|')
                    .append(((TextView) card.findViewById(R.id.notice_details_contect)).getText()).append('\n');
        }
        return texts.toString();
    }

    private void clear(Activity inbox) throws Exception {
        tap(inbox, R.id.titlelayout_qn_confirm);
        assertEquals("你确定要清空所有的消息记录吗？",
                ((TextView) dialog().findViewById(R.id.system_dialog_content)).getText().toString());
        tap(dialog().findViewById(R.id.system_dialog_btn1));
        settle(1000);
    }

    @Test
    public void theRecurringInboxShowsTheBookedEntryOpensItsRecordAndClears() throws Exception {
        InformationZhouqizhangActivity inbox = NoticeTestSupport.<InformationZhouqizhangActivity>open(centre, R.id.information_main_zhouqizhang).get();
        ListView cards = inbox.findViewById(R.id.notice_details_listview);
        String texts = cardTexts(cards);
        assertTrue(texts, texts.contains("房租已自动入账|金额：1200.00\n使用账本：默认账本\n使用账户：支付宝\n使用类别：房租\n入账方式：支出"));
        assertEquals(1, cards.getAdapter().getCount());
        assertEquals(1, new CacheUtil(RuntimeEnvironment.getApplication(), "DateForNotice").readIntCache("zhouqizhang"));

        Record booked = db.findFirst(Selector.from(Record.class).where("notice_id", "=", 4));
        cards.performItemClick(cards.getAdapter().getView(0, null, cards), 0, 0);
        Intent opened = shadowOf(inbox).getNextStartedActivity();
        assertEquals(RecordDetaForAccount.class.getName(), opened.getComponent().getClassName());
        assertEquals(booked.getId(), opened.getIntExtra("id", -1));

        clear(inbox);
        assertEquals("清空消息成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cards.getAdapter().getCount());
        List<Message> left = db.findAll(Selector.from(Message.class).where("is_deleted", "=", 0));
        assertEquals(2, left.size()); // the two alarm messages are the 提醒 inbox's
    }

    @Test
    public void theReminderInboxShowsTheAlarmsMessagesAndClears() throws Exception {
        InformationTixingActivity inbox = NoticeTestSupport.<InformationTixingActivity>open(centre, R.id.information_main_tixing).get();
        ListView cards = inbox.findViewById(R.id.notice_details_listview);
        String texts = cardTexts(cards);
        // the rent's own alarm message of its period, and the card's
        assertTrue(texts, texts.contains("信用卡还款|亲的信用卡还款"));
        assertTrue(texts, texts.contains("房租|亲的房租"));
        assertEquals(2, cards.getAdapter().getCount());

        clear(inbox);
        assertEquals("清空消息成功", ShadowToast.getTextOfLatestToast());
        assertEquals(0, cards.getAdapter().getCount());
    }

    @Test
    public void aClearedInboxShowsItsEmptyNoticeAndNoClear() throws Exception {
        InformationTixingActivity reminders = NoticeTestSupport.<InformationTixingActivity>open(centre, R.id.information_main_tixing).get();
        clear(reminders);
        assertEquals(View.VISIBLE, reminders.findViewById(R.id.notice_wuxiaoxi).getVisibility());
        assertEquals(View.GONE, reminders.findViewById(R.id.titlelayout_qn_confirm).getVisibility());

        InformationZhouqizhangActivity recurring = NoticeTestSupport.<InformationZhouqizhangActivity>open(centre, R.id.information_main_zhouqizhang).get();
        clear(recurring);
        assertEquals(View.VISIBLE, recurring.findViewById(R.id.notice_wuxiaoxi).getVisibility());
        assertEquals(View.GONE, recurring.findViewById(R.id.titlelayout_qn_confirm).getVisibility());
    }
}
