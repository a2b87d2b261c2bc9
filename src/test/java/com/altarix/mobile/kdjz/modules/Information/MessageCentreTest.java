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

import com.altarix.mobile.kdjz.BlankActivity;
import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.SystemMessage;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.modules.WebView.SystemMessageActivity;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import server.Server;

/** J29 and J30: the message centre (消息) with its three inboxes and unread counts, and 站内信 from the server. */
@RunWith(RobolectricTestRunner.class)
public class MessageCentreTest {

    private Server server;
    private DbUtils db;
    private HomeActivity home;

    @Before
    public void startTheAppAndItsServer() throws Exception {
        server = UserCenterTestSupport.startServer();
        home = home();
        db = DataCenter.getDb();
    }

    @After
    public void stopTheServer() {
        server.stop();
    }

    /** A widget's launch of 站内信 (mode 5, through BlankActivity) fetches the system messages; the server replacement holds two. */
    private void fetchSystemMessages() throws Exception {
        Robolectric.buildActivity(BlankActivity.class, new Intent(RuntimeEnvironment.getApplication(), BlankActivity.class)
                .putExtra("AppStartSource", "AppWidght_StartMode").putExtra("AppWidght_StartMode", 5)).setup();
        assertEquals(InformationXiaoxiActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        for (int i = 0; i < 100 && db.findAll(SystemMessage.class).size() < 2; i++) {
            settle(100);
            Thread.sleep(20);
        }
    }

    /** 我的 → the bell: the message centre. */
    private ActivityController<InformationMainActivity> centre() throws Exception {
        tap(home, R.id.btn_main_geren);
        settle(700);
        return open(home, R.id.my_info_notice);
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static int visibility(Activity page, int id) {
        return page.findViewById(id).getVisibility();
    }

    @Test
    public void theCentreShowsEachInboxsLatestAndUnreadCountsUntilItIsOpened() throws Exception {
        bookRentAndRingCard();
        fetchSystemMessages();
        ActivityController<InformationMainActivity> controller = centre();
        Activity centre = controller.get();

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
        Activity centre = centre().get();
        assertEquals(View.VISIBLE, visibility(centre, R.id.information_main_zhouqizhang_title_null));
        assertEquals(View.GONE, visibility(centre, R.id.information_main_zhouqizhang_text));
        assertEquals(View.VISIBLE, visibility(centre, R.id.information_main_tixing_title_null));
        assertEquals(View.GONE, visibility(centre, R.id.information_main_tixing_num));
    }

    /** 站内信 from the bell fetches the server's two messages and lists them; 周期账, read before, stays read. */
    @Test
    public void systemMessagesAreShownOpenedAndDeleted() throws Exception {
        bookRentAndRingCard();
        ActivityController<InformationMainActivity> controller = centre();
        tap(controller.get(), R.id.information_main_zhouqizhang);
        next(controller.get(), InformationZhouqizhangActivity.class);
        Activity page = open(controller.get(), R.id.information_main_zhanneixing).get();
        ListView cards = page.findViewById(R.id.notice_details_listview);
        for (int i = 0; i < 100 && cards.getAdapter().getCount() - cards.getFooterViewsCount() < 2; i++) {
            settle(100);
            Thread.sleep(20);
        }
        assertEquals("系统消息", text(page, R.id.titlelayout_qn_text));
        assertEquals(View.GONE, visibility(page, R.id.titlelayout_qn_confirm));
        assertEquals(2, cards.getAdapter().getCount() - cards.getFooterViewsCount());
        controller.pause().resume();
        settle(600);
        assertEquals(View.GONE, visibility(controller.get(), R.id.information_main_zhouqizhang_num));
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

    /** A system message deleted from 站内信 leaves its list at once. */
    @Test
    public void aDeletedSystemMessageLeavesTheList() throws Exception {
        Activity page = open(centre().get(), R.id.information_main_zhanneixing).get();
        ListView cards = page.findViewById(R.id.notice_details_listview);
        for (int i = 0; i < 100 && cards.getAdapter().getCount() - cards.getFooterViewsCount() < 2; i++) {
            settle(100);
            Thread.sleep(20);
        }
        cards.getOnItemLongClickListener().onItemLongClick(cards, cards.getAdapter().getView(0, null, cards), 0, 0);
        tap(dialog().findViewById(R.id.system_dialog_btn1));
        settle(300);
        assertEquals(1, cards.getAdapter().getCount() - cards.getFooterViewsCount());
    }
}
