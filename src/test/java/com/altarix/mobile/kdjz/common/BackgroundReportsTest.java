package com.altarix.mobile.kdjz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.FragmentActivity;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.Models.DataStructure.Token;
import com.altarix.mobile.kdjz.Request.DeviceInfoRequest;
import com.altarix.mobile.kdjz.Request.UpdateUserDeviceRequest;
import com.altarix.mobile.kdjz.common.Events.PushUOTDataEvent;
import com.altarix.mobile.kdjz.event.EventCenter;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

import server.Server;

/** Usage statistics and the device, app and sign-in reports, as the server replacement receives them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReportsTest {

    private Server server;
    private FragmentActivity aty;
    private ServiceController<UploadUOTService> uot;

    @Before
    public void start() throws Exception {
        server = Server.start(0, new File("stubs/server/data"), Files.createTempDirectory("state").toFile()).route();
        server.guestToken(Token.DEFAULT_ACCESS_TOKEN);
        aty = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StartStepsRunner.seed(aty);
    }

    @After
    public void stop() {
        if (uot != null) uot.destroy();
        server.stop();
    }

    private File collected(String kind) {
        return new File(server.stateDir(), "collected-" + kind + ".jsonl");
    }

    /** The server has written a whole line of that kind (the file appears before its line is in). */
    private boolean got(String kind) throws Exception {
        return collected(kind).exists() && Files.readString(collected(kind).toPath()).endsWith("\n");
    }

    /** The last line of a collected-<kind>.jsonl. */
    private JsonObject last(String kind) throws Exception {
        String[] lines = Files.readString(collected(kind).toPath()).split("\n");
        return JsonParser.parseString(lines[lines.length - 1]).getAsJsonObject();
    }

    @Test
    public void usageCountersGoToTheServer20SecondsAfterTheStartAndOnTheFirstRunsEnd() throws Exception {
        UOTutil.recordUsedEvent(true);
        DataCenter.saveFunctionUsed("打开app的总次数");
        StartStepsRunner.idle(500);
        uot = Robolectric.buildService(UploadUOTService.class).create();
        StartStepsRunner.idle(19000);
        assertTrue(!collected("statistics").exists());
        StartStepsRunner.idleUntil(() -> got("statistics"));

        JsonObject sent = last("statistics");
        assertEquals(Helper.getDeviceId(), sent.get("user_id").getAsString());
        JsonArray rows = JsonParser.parseString(sent.get("data").getAsString()).getAsJsonArray();
        String all = rows.toString();
        assertTrue(all, all.contains("UOT新用户"));
        assertTrue(all, all.contains("\"platform\":\"android\""));
        // times go as seconds
        for (int i = 0; i < rows.size(); i++) {
            JsonObject row = rows.get(i).getAsJsonObject();
            if (row.toString().contains("上一次打开app的时间")) {
                assertEquals(10, row.get("value1").getAsString().length());
            }
        }

        EventCenter.post(new PushUOTDataEvent());
        StartStepsRunner.idleUntil(() -> Files.readString(collected("statistics").toPath()).split("\n").length == 2);
    }

    @Test
    public void theDeviceAndItsSignInsAreReported() throws Exception {
        new DeviceInfoRequest(aty, 31.23, 121.47, null);
        StartStepsRunner.idleUntil(() -> got("device"));
        JsonObject device = last("device");
        assertEquals("31.23", device.get("latitude").getAsString());
        assertEquals("121.47", device.get("longitude").getAsString());
        assertEquals("0", device.get("is_registered").getAsString());
        assertEquals(Helper.getUmengChannel(aty), device.get("channel").getAsString());

        new com.altarix.mobile.kdjz.mainui.PostPhoneInfoController(aty); // as the home screen is built
        StartStepsRunner.idleUntil(() -> got("appinfo"));
        assertEquals(android.os.Build.MODEL, last("appinfo").get("hardware").getAsString());
        assertEquals(Helper.getDeviceId(), last("appinfo").get("device_key").getAsString());

        new UpdateUserDeviceRequest(aty, UpdateUserDeviceRequest.SIGNOUT, null);
        StartStepsRunner.idleUntil(() -> got("userdevice"));
        assertEquals("signout", last("userdevice").get("operate").getAsString());
    }
}
