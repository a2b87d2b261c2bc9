package com.altarix.mobile.kdjz.modules.Information;

import static com.altarix.mobile.kdjz.modules.Notice.NoticeTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.SqlOperateSingleThread;
import com.altarix.mobile.kdjz.Helper.ThreadSqlOperateUtil;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.Notice;
import com.altarix.mobile.kdjz.Models.SystemMessage;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.common.Events.OpenNoticeListEvent;
import com.altarix.mobile.kdjz.modules.Notice.NoticeData;
import com.altarix.mobile.kdjz.modules.WebView.SystemMessageActivity;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.List;

import server.Server;

/** J29 and J30: the message centre (消息) with its three inboxes and unread counts, and 站内信 from the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    private Server server;
    private DbUtils db;
    private FragmentActivity home;

    @Before
    public void startWithMessages() throws Exception {
        server = Server.start(0, new File("stubs/server/data"), Files.createTempDirectory("state").toFile()).route();
        server.guestToken(Token.DEFAULT_ACCESS_TOKEN);
        db = freshApp();
        home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // 房租 (uuid 4) was due yesterday and is booked: an alarm message and a booking message;
        // 信用卡还款 (uuid 2) is due in two days and its alarm has rung
        final Notice rent = db.findFirst(Selector.from(Notice.class).where("uuid", "=", 4));
        final Notice card = db.findFirst(Selector.from(Notice.class).where("uuid", "=", 2));
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        rent.setNotice_content("1200");
        rent.setStart_time(yesterday.getTimeInMillis());
        rent.setEvent_next(yesterday.getTimeInMillis());
        rent.setMmoofset(0L);
        Calendar inTwoDays = Calendar.getInstance();
        inTwoDays.add(Calendar.DAY_OF_MONTH, 2);
        card.setStart_time(inTwoDays.getTimeInMillis());
        card.setEvent_next(inTwoDays.getTimeInMillis());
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

    @After
    public void stopTheServer() {
        server.stop();
    }

    private void fetchSystemMessages() throws Exception {
        new InformationDownload(home, 1);
        // the server replacement holds two
        for (int i = 0; i < 100 && db.findAll(SystemMessage.class).size() < 2; i++) {
            settle(100);
            Thread.sleep(20);
        }
        settle(200);
    }

    private static String text(android.app.Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int visibility(android.app.Activity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void theCentreShowsEachInboxsLatestAndUnreadCountsUntilItIsOpened() throws Exception {
        fetchSystemMessages();
        // the bell of 我的 posts this event; building it opens the centre
        new OpenNoticeListEvent(home);
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(InformationMainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<InformationMainActivity> controller = Robolectric.buildActivity(InformationMainActivity.class, intent).setup();
        Activity centre = controller.get();
        settle(600);

        assertEquals("新主题上线", text(centre, R.id.information_main_zhanneixing_text));
        assertEquals("您有一笔1200.00元的房租已自动入账", text(centre, R.id.information_main_zhouqizhang_text));
        assertEquals(View.VISIBLE, visibility(centre, R.id.information_main_zhouqizhang_num));
        assertEquals("1", text(centre, R.id.information_main_zhouqizhang_num));
        assertEquals(View.VISIBLE, visibility(centre, R.id.information_main_tixing_num));
        assertEquals("2", text(centre, R.id.information_main_tixing_num));

        tap(centre, R.id.information_main_zhouqizhang);
        InformationZhouqizhangActivity recurring = next(centre, InformationZhouqizhangActivity.class);
        assertEquals(1, ((ListView) recurring.findViewById(R.id.notice_details_listview)).getAdapter().getCount());
        controller.pause().resume();
        settle(600);
        centre = controller.get();
        assertEquals(View.GONE, visibility(centre, R.id.information_main_zhouqizhang_num));
        assertEquals(View.VISIBLE, visibility(centre, R.id.information_main_tixing_num));

        tap(centre, R.id.information_main_tixing);
        next(centre, InformationTixingActivity.class);
        controller.pause().resume();
        settle(600);
        assertEquals(View.GONE, visibility(controller.get(), R.id.information_main_tixing_num));
    }

    @Test
    public void anInboxWithoutMessagesShowsOnlyItsName() throws Exception {
        for (Object message : db.findAll(com.altarix.mobile.kdjz.Models.Message.class)) {
            DataCenter.delete_db((com.altarix.mobile.kdjz.Models.Message) message);
        }
        settle(300);
        Activity centre = Robolectric.buildActivity(InformationMainActivity.class).setup().get();
        settle(600);
        assertEquals(View.VISIBLE, visibility(centre, R.id.information_main_zhouqizhang_title_null));
        assertEquals(View.GONE, visibility(centre, R.id.information_main_zhouqizhang_text));
        assertEquals(View.VISIBLE, visibility(centre, R.id.information_main_tixing_title_null));
        assertEquals(View.GONE, visibility(centre, R.id.information_main_tixing_num));
    }

    @Test
    public void systemMessagesAreShownOpenedAndDeleted() throws Exception {
        fetchSystemMessages();
        Activity page = Robolectric.buildActivity(InformationXiaoxiActivity.class).setup().get();
        ListView cards = page.findViewById(R.id.notice_details_listview);
        assertEquals("系统消息", text(page, R.id.titlelayout_qn_text));
        assertEquals(View.GONE, visibility(page, R.id.titlelayout_qn_confirm));
        assertEquals(2, cards.getAdapter().getCount() - cards.getFooterViewsCount());
        int position = 0;
        View first = cards.getAdapter().getView(position, null, cards);
        if (!"欢迎使用云同步".equals(((TextView) first.findViewById(R.id.notice_details_name)).getText().toString())) {
            first = cards.getAdapter().getView(++position, null, cards);
        }
        assertEquals("欢迎使用云同步", ((TextView) first.findViewById(R.id.notice_details_name)).getText().toString());
        assertEquals("2016-06-01", ((TextView) first.findViewById(R.id.notice_details_timetitle)).getText().toString());

        cards.performItemClick(first, position, 0);
        Intent opened = shadowOf(page).getNextStartedActivity();
        assertEquals(SystemMessageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://m.bookkeeping.example/help", opened.getStringExtra("url"));

        cards.getOnItemLongClickListener().onItemLongClick(cards, first, position, 0);
        assertEquals("你确定要删除这条系统消息吗？",
                ((TextView) dialog().findViewById(R.id.system_dialog_content)).getText().toString());
        tap(dialog().findViewById(R.id.system_dialog_btn1));
        settle(300);
        List<SystemMessage> left = db.findAll(Selector.from(SystemMessage.class).where("is_deleted", "=", 0));
        assertEquals(1, left.size());
        assertEquals("新主题上线", left.get(0).getTitle());
    }
}
