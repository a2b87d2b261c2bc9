package com.altarix.mobile.kdjz.modules.SyncData;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.MainUIController;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.AddNewRecord.AddNewRecordTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import server.Server;

/**
 * Sync as the home screen drives it: the service bound at the start, the automatic sync after a record
 * added on the add page (which waits for Wi-Fi in the Wi-Fi-only mode) and the manual one (which does not).
 */
@RunWith(RobolectricTestRunner.class)
public class SyncFromTheStartTest {

    private Server server;
    private SyncService_v2 service;

    @Before
    public void start() throws Exception {
        server = Server.start(0, new File("stubs/server/data"), Files.createTempDirectory("state").toFile()).route();
        server.guestToken(Token.DEFAULT_ACCESS_TOKEN);
        // the host's part of the bind that MainUIController makes: the service and its binder
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, SyncService_v2.class);
        service = Robolectric.buildService(SyncService_v2.class, bind).create().get();
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, SyncService_v2.class), service.onBind(bind));
    }

    @After
    public void stop() {
        service.onDestroy();
        server.stop();
    }

    /** The launcher's start, and past the service's own first sync 30 s after its creation. */
    private void home() throws Exception {
        // a new process: no database open yet, no tap held back, the built-in theme current
        com.altarix.mobile.kdjz.Helper.DataBase.db = null;
        com.altarix.mobile.kdjz.Helper.Helper.IsStartIntent = false;
        com.altarix.mobile.kdjz.Models.Theme builtIn = new com.altarix.mobile.kdjz.Models.Theme();
        builtIn.setTheme_id(com.altarix.mobile.kdjz.theme.ThemeUtil.DEFAULT_LIGHT_THEMEID);
        builtIn.setDeep("light");
        builtIn.setLocal_version("");
        try {
            com.altarix.mobile.kdjz.theme.ThemeUtil.loadThemeConfig(builtIn);
        } catch (org.json.JSONException notUnpackedYet) {
            // the start unpacks it
        }
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(HomeActivity.class, launcher).setup();
        StartStepsRunner.idle(31000);
    }

    private boolean onServer(Token token, String remark) throws Exception {
        return SyncTest.serverRecords(token).toString().contains(remark);
    }

    @Test
    public void aNewRecordSyncsAtOnceOnWiFiAndOnMobileDataWaitsForTheManualSync() throws Exception {
        home();
        Token token = Session.logIn("amy");
        Session.network(ConnectivityManager.TYPE_WIFI, service);
        AddNewRecordTest.addExpense("8", "早饭");
        StartStepsRunner.idleUntil(() -> onServer(token, "早饭"));

        User user = DataCenter.getUser();
        user.setNetModule(User.NET_MODULE_WIFI);
        DataCenter.update_mem(user);
        Session.network(ConnectivityManager.TYPE_MOBILE, service);
        AddNewRecordTest.addExpense("30", "打车");
        StartStepsRunner.idle(3000);
        assertFalse(onServer(token, "打车"));

        // the timeline's pull-down, through the service the home screen bound
        MainUIController.syncSer.doSync(false, null);
        StartStepsRunner.idleUntil(() -> onServer(token, "打车"));
    }
}
