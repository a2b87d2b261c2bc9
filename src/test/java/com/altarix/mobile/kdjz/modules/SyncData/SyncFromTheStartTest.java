package com.altarix.mobile.kdjz.modules.SyncData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.R;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.MainUIController;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordActivity;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordTest;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;
import com.lidroid.xutils.db.sqlite.Selector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import server.Server;

/**
 * Sync as the home screen drives it: the service bound at the start, the automatic sync after a record
 * added through the centre button (which waits for Wi-Fi in the Wi-Fi-only mode that the settings set)
 * and the timeline's pull-down (which does not); the logout from the profile, which pushes first.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncFromTheStartTest {

    private Server server;

    @Before
    public void start() throws Exception {
        server = UserCenterTestSupport.startServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    /** 记一笔 on the home screen: an expense of that amount, saved. */
    private static long add(HomeActivity home, String amount) throws Exception {
        AddNewRecordActivity aty = HomeHost.open(home, R.id.btn_main_jiyibi);
        AddNewRecordTest.keys(aty, amount);
        AddNewRecordTest.save(aty);
        Record r = DataCenter.findFirst_db(Selector.from(Record.class).where("money", "=", Double.valueOf(amount)));
        return r.getUuid();
    }

    /** The finger drags the timeline down past its header and lifts. */
    private static void pullDown(HomeActivity home) {
        View frame = home.findViewById(R.id.pull_to_refresh);
        long t = SystemClock.uptimeMillis();
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        for (int y = 110; y <= 900; y += 20) {
            frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        frame.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
    }

    private int userId;

    private boolean onServer(Token token, long uuid) throws Exception {
        return UserCenterTestSupport.post("/proxy/query/v2", "access_token", token.getAccessToken(), "sqltag", "get-record-with-creditid",
                "values", "{\"userId\":" + userId + "}").getAsJsonArray("data").toString().contains(String.valueOf(uuid));
    }

    @Test
    public void aNewRecordSyncsAtOnceOnWiFiAndOnMobileDataWaitsForThePullDown() throws Exception {
        HomeActivity home = HomeHost.home();
        Token token = Session.logIn("amy");
        userId = DataCenter.getUser().getUserId();
        Session.network(ConnectivityManager.TYPE_WIFI, MainUIController.syncSer);
        long breakfast = add(home, "8");
        StartStepsRunner.idleUntil(() -> onServer(token, breakfast));

        // 我的 > 设置 > 备份和同步: sync on Wi-Fi only
        home.findViewById(R.id.btn_main_geren).performClick();
        StartStepsRunner.idle(1000);
        HomeHost.open(HomeHost.open(home, R.id.my_info_setting), R.id.config_beifen).findViewById(R.id.sync_network_wifi).performClick();
        assertEquals(User.NET_MODULE_WIFI, DataCenter.getUser().getNetModule());
        Session.network(ConnectivityManager.TYPE_MOBILE, MainUIController.syncSer);
        long taxi = add(home, "30");
        StartStepsRunner.idle(10000);
        assertFalse(onServer(token, taxi));

        home.findViewById(R.id.btn_main_minxi).performClick();
        StartStepsRunner.idle(500);
        assertFalse("同步成功".equals(ShadowToast.getTextOfLatestToast())); // the automatic syncs say nothing
        pullDown(home);
        StartStepsRunner.idleUntil(() -> onServer(token, taxi));
        StartStepsRunner.idleUntil(() -> "同步成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void loggingOutFromTheProfilePushesTheLastChangesFirst() throws Exception {
        HomeActivity home = HomeHost.home();
        Token token = Session.logIn("dan");
        userId = DataCenter.getUser().getUserId();
        Session.network(ConnectivityManager.TYPE_WIFI, MainUIController.syncSer);
        long late = SyncTest.newRecord(-99).getUuid(); // not sent yet

        home.findViewById(R.id.btn_main_geren).performClick();
        StartStepsRunner.idle(1000);
        HomeHost.open(home, R.id.my_info_headview).findViewById(R.id.sidemenu_logined_btn_tuichu).performClick();
        StartStepsRunner.idleUntil(() -> !DataCenter.getUser().isUserLogin());
        assertTrue(onServer(token, late));
    }

    @Test
    public void aLogoutRightAfterInitialisingWipesTheAccountOnTheServerFirst() throws Exception {
        HomeActivity home = HomeHost.home();
        Token token = Session.logIn("gus");
        userId = DataCenter.getUser().getUserId();
        Session.network(ConnectivityManager.TYPE_WIFI, MainUIController.syncSer);
        UserCenterTestSupport.post("/sync/push", "access_token", token.getAccessToken(), "client_time", "1466000001", "json",
                "[{\"action\":\"insert\",\"table\":\"record\",\"data\":{\"uuid\":1466000000777,\"money\":-8,\"rt_id\":0,"
                        + "\"list_id\":0,\"rtime\":1466000000,\"ctime\":1466000000,\"is_deleted\":0,\"mtime\":1466000000}}]");
        assertTrue(onServer(token, 1466000000777L)); // sent by another device of the account

        // 我的 > 更多 > 初始化, both confirmed, then 退出登录 before any sync
        home.findViewById(R.id.btn_main_geren).performClick();
        StartStepsRunner.idle(1000);
        Activity more = HomeHost.open(home, R.id.my_info_more);
        more.findViewById(R.id.config_init).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.system_dialog_btn1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.system_dialog_btn1).performClick();
        UserCenterTestSupport.toastSays("初始化完成...");
        StartStepsRunner.idleUntil(() -> !SyncService_v2.IsRebuild);
        HomeHost.open(home, R.id.my_info_headview).findViewById(R.id.sidemenu_logined_btn_tuichu).performClick();
        StartStepsRunner.idleUntil(() -> !DataCenter.getUser().isUserLogin());
        StartStepsRunner.idleUntil(() -> !SyncService_v2.IsRebuild); // the logout's own rebuild is over
        assertFalse(onServer(token, 1466000000777L));
    }

    @Test
    public void aLogoutWhosePushFailsKeepsTheAccountAndTheChange() throws Exception {
        HomeActivity home = HomeHost.home();
        Session.logIn("eve");
        Session.network(ConnectivityManager.TYPE_WIFI, MainUIController.syncSer);
        long late = SyncTest.newRecord(-42).getUuid(); // not sent yet

        home.findViewById(R.id.btn_main_geren).performClick();
        StartStepsRunner.idle(1000);
        server.stop(); // the server is out of reach
        HomeHost.open(home, R.id.my_info_headview).findViewById(R.id.sidemenu_logined_btn_tuichu).performClick();
        StartStepsRunner.idleUntil(() -> "同步失败".equals(ShadowToast.getTextOfLatestToast()) || !DataCenter.getUser().isUserLogin());
        assertTrue(DataCenter.getUser().isUserLogin());
        assertEquals(1, DataCenter.findAll_db(Selector.from(Record.class).where("uuid", "=", late)).size());
    }
}
