package com.altarix.mobile.kdjz.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.altarix.mobile.kdjz.Helper.DataCenter;
import com.altarix.mobile.kdjz.Helper.Helper;
import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;
import com.altarix.mobile.kdjz.modules.SyncData.BackupUploadTest;
import com.altarix.mobile.kdjz.modules.UserCenter.UserCenterTestSupport;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.nio.file.Files;

import server.Server;

/** From the app's start: usage statistics and the device and app reports, as the server replacement receives them. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundReportsTest {

    private Server server;
    private HomeActivity home;
    private ServiceController<UploadUOTService> uot;

    @Before
    public void start() throws Exception {
        server = UserCenterTestSupport.startServer();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        home = HomeHost.home();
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
    public void usageCountersGoToTheServer20SecondsAfterTheStartAndWhenTheFirstRunEnds() throws Exception {
        uot = BackupUploadTest.started(UploadUOTService.class); // as the home screen's start started it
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

        // back twice leaves the first run
        home.onBackPressed();
        home.onBackPressed();
        StartStepsRunner.idleUntil(() -> Files.readString(collected("statistics").toPath()).split("\n").length == 2);
    }

    @Test
    public void theDeviceAndItsPlaceAreReportedOnTheFirstLocationFix() throws Exception {
        // the home screen's start asked for a fix; the system gives one
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        StartStepsRunner.idleUntil(() -> got("device"));
        JsonObject device = last("device");
        assertEquals("31.23", device.get("latitude").getAsString());
        assertEquals("121.47", device.get("longitude").getAsString());
        assertEquals("0", device.get("is_registered").getAsString());
        assertEquals(Helper.getUmengChannel(home), device.get("channel").getAsString());

        // the phone's details, sent as the home screen was built
        StartStepsRunner.idleUntil(() -> got("appinfo"));
        assertEquals(android.os.Build.MODEL, last("appinfo").get("hardware").getAsString());
        assertEquals(Helper.getDeviceId(), last("appinfo").get("device_key").getAsString());
    }
}
