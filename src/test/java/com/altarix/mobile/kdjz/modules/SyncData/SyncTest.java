package com.altarix.mobile.kdjz.modules.SyncData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Models.Model;
import com.altarix.mobile.kdjz.Models.Record;
import com.altarix.mobile.kdjz.Models.User;
import com.altarix.mobile.kdjz.Models.WaterLog;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;
import com.google.gson.JsonArray;
import com.lidroid.xutils.db.sqlite.Selector;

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
 * Sync through the app's own code against the server replacement: log in as the login page does, add a
 * record, sync, and find it on the server; lose it locally and pull it back with a record that another
 * device pushed. (SyncFromTheStartTest takes the home screen's ways to it.)
 */
@RunWith(RobolectricTestRunner.class)
public class SyncTest {

    private Server server;

    @Before
    public void start() throws Exception {
        server = UserCenterTestSupport.startServer();
        StartStepsRunner.seed(Robolectric.buildActivity(FragmentActivity.class).setup().get());
    }

    @After
    public void stop() {
        if (bound != null) bound.destroy();
        server.stop();
    }

    private org.robolectric.android.controller.ServiceController<SyncService_v2> bound;

    /** The service as MainUIController binds it. */
    private SyncService_v2 syncService() {
        bound = Robolectric.buildService(SyncService_v2.class).create();
        return bound.get();
    }

    private static boolean sync(SyncService_v2 service, boolean auto) throws Exception {
        final Boolean[] result = new Boolean[1];
        boolean started = service.doSync(auto, (isSuccess, index) -> result[0] = isSuccess);
        if (!started) return false;
        StartStepsRunner.idleUntil(() -> result[0] != null);
        return result[0];
    }

    static JsonArray serverRecords(Token token) throws Exception {
        return UserCenterTestSupport.post("/proxy/query/v2", "access_token", token.getAccessToken(), "sqltag", "get-record-with-creditid",
                "values", "{\"userId\":" + DataCenter.getUser().getUserId() + "}").getAsJsonArray("data");
    }

    static Record newRecord(double money) throws Exception {
        Record record = new Record();
        record.setMoney(money);
        record.setBookUuid(DataCenter.getUser().getUsedBookUuid());
        record.setRtime(System.currentTimeMillis());
        Model.insert(record, DataCenter.getDb(), true);
        // the change log entry is written off the main thread, as after the add-record page
        StartStepsRunner.idleUntil(() -> DataCenter.findFirst_db(Selector.from(WaterLog.class)
                .where("type", "=", "record").and("data_id", "=", record.getId())) != null);
        return record;
    }

    private static void netModule(int module) {
        User user = DataCenter.getUser();
        user.setNetModule(module);
        DataCenter.update_mem(user);
    }

    @Test
    public void anAutomaticSyncWaitsForWiFiUnlessMobileDataIsAllowed() throws Exception {
        Token token = Session.logIn("bob");
        SyncService_v2 service = syncService();
        newRecord(-5);
        Session.network(android.net.ConnectivityManager.TYPE_MOBILE, service);
        netModule(User.NET_MODULE_WIFI);
        assertFalse(sync(service, true));
        assertEquals(0, serverRecords(token).size());

        netModule(User.NET_MODULE_MOBILE);
        assertTrue(sync(service, true));
        assertEquals(1, serverRecords(token).size());
    }

    @Test
    public void aLongPushCutOffAfterItsFirstPartIsSentWholeAtTheNextSync() throws Exception {
        Token token = Session.logIn("fay");
        SyncService_v2 service = syncService();
        for (int i = 0; i <= LongDataPostHandler.maxPostLen; i++) {
            Record record = new Record();
            record.setMoney(-1 - i);
            record.setBookUuid(DataCenter.getUser().getUsedBookUuid());
            record.setRtime(System.currentTimeMillis());
            Model.insert(record, DataCenter.getDb(), true);
        }
        StartStepsRunner.idleUntil(() -> DataCenter.findAll_db(Selector.from(WaterLog.class).where("type", "=", "record")).size()
                == LongDataPostHandler.maxPostLen + 1);

        final Boolean[] result = new Boolean[1];
        service.doSync(false, (isSuccess, index) -> result[0] = isSuccess);
        File log = new File(server.stateDir(), "server.log");
        StartStepsRunner.idleUntil(() -> Files.readString(log.toPath()).contains("push of " + LongDataPostHandler.maxPostLen + " changes"));
        System.clearProperty("http.proxyHost"); // the network drops before the rest goes
        StartStepsRunner.idleUntil(() -> result[0] != null);
        assertFalse(result[0]);
        StartStepsRunner.settle(); // what else was under way has failed too

        server.route();
        assertTrue(sync(service, false));
        assertEquals(LongDataPostHandler.maxPostLen + 1, serverRecords(token).size());
    }

    @Test
    public void loggedOutChangesGoWithTheGuestTokenAndJoinTheAccountAtLogin() throws Exception {
        Record record = newRecord(-12);
        SyncService_v2 service = syncService();
        assertTrue(sync(service, false));
        assertTrue(Files.readString(new File(server.stateDir(), "state.json").toPath()).contains(String.valueOf(record.getUuid())));

        Token token = Session.logIn("cid");
        JsonArray mine = serverRecords(token);
        assertEquals(1, mine.size());
        assertEquals(record.getUuid(), mine.get(0).getAsJsonObject().get("uuid").getAsLong());
    }

    @Test
    public void aNewRecordIsPushedAndComesBackFromTheServer() throws Exception {
        Token token = Session.logIn("amy");
        Record record = newRecord(-23.5);
        SyncService_v2 service = syncService();

        assertTrue(sync(service, false));
        JsonArray onServer = serverRecords(token);
        assertEquals(1, onServer.size());
        assertEquals(record.getUuid(), onServer.get(0).getAsJsonObject().get("uuid").getAsLong());
        assertEquals(-23.5, onServer.get(0).getAsJsonObject().get("money").getAsDouble(), 0);
        // its change log entry went with the push
        assertNull(DataCenter.findFirst_db(Selector.from(WaterLog.class).where("type", "=", "record")
                .and("data_id", "=", record.getId())));
        Intent done = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> SyncService_v2.DATA_PULLED_INTENT.equals(i.getAction())).reduce((a, b) -> b).get();
        assertTrue(done.getBooleanExtra("isSuccess", false));
        assertFalse(done.getBooleanExtra("isAuto", true));

        // the record is lost here, and another device of the same user has pushed one
        DataCenter.getDb().deleteById(Record.class, record.getId());
        UserCenterTestSupport.post("/sync/push", "access_token", token.getAccessToken(), "client_time", "1466000001", "json",
                "[{\"action\":\"insert\",\"table\":\"record\",\"data\":{\"uuid\":1466000000777,\"money\":-8,\"rt_id\":0,"
                        + "\"list_id\":" + record.getBookUuid() + ",\"rtime\":1466000000,\"ctime\":1466000000,\"is_deleted\":0,\"mtime\":1466000000}}]");
        assertTrue(sync(service, false));
        assertNotNull(DataCenter.findFirst_db(Selector.from(Record.class).where("uuid", "=", record.getUuid())));
        Record fromOther = (Record) DataCenter.findFirst_db(Selector.from(Record.class).where("uuid", "=", 1466000000777L));
        assertEquals(-8, fromOther.getMoney(), 0);
    }
}
