package com.altarix.mobile.kdjz.Helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.altarix.mobile.kdjz.mainui.HomeActivity;
import com.altarix.mobile.kdjz.mainui.HomeHost;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The local database backups: the copy before an upgrade and its restore, and the snapshots that the app's start takes. */
@RunWith(RobolectricTestRunner.class)
public class BackupTaskTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final File snapshots = new File(Environment.getExternalStorageDirectory(), "Altarix/SNAPSHOT");

    private void onlineParams(String json) throws Exception {
        Files.writeString(new File(app.getFilesDir(), "umeng_online_config.json").toPath(), json);
    }

    private static final String PLAN_ON = "{\"SNAPSHOT_PLAN_Parameters\":\"{\\\"isExecutionPlan\\\":1}\"}";

    /** A later run from the launcher; its DataFixStep takes the snapshot on a worker thread. */
    private void restart() throws Exception {
        HomeHost.start(new Intent(app, HomeActivity.class));
        StartStepsRunner.idle(500);
    }

    private String[] taken() {
        String[] names = snapshots.list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void theDatabaseIsCopiedBeforeAnUpgradeAndCanBeRestored() throws Exception {
        FragmentActivity aty = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StartStepsRunner.seed(aty);
        File db = aty.getDatabasePath("altarix");
        DataBase.backUpOldData(aty, 21);
        File backup = new File(Environment.getExternalStorageDirectory(), "Altarix/dbBackUp_v21/altarix");
        byte[] copy = Files.readAllBytes(backup.toPath());
        assertTrue(new String(copy, java.nio.charset.StandardCharsets.ISO_8859_1).startsWith("SQLite format 3"));

        // a failed upgrade leaves it broken; the restore runs before the database is opened again
        DataCenter.getDb().getDatabase().close();
        Files.write(db.toPath(), new byte[]{1, 2, 3});
        DataBase.restoreDb(21, aty);
        assertArrayEquals(copy, Files.readAllBytes(db.toPath()));
    }

    @Test
    public void theStartTakesASnapshotWhenThePlanIsOnAndAtMostEveryOtherDay() throws Exception {
        onlineParams("{}");
        HomeHost.home();
        assertEquals(0, taken().length);

        onlineParams(PLAN_ON);
        restart();
        StartStepsRunner.idleUntil(() -> taken().length == 1);
        assertTrue(Files.readString(new File(snapshots, taken()[0]).toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)
                .startsWith("SQLite format 3")); // a copy of the database

        restart(); // the same day: no second one
        assertEquals(1, taken().length);
    }

    @Test
    public void atAHundredSnapshotsTheOldestGoes() throws Exception {
        snapshots.mkdirs();
        for (int i = 0; i < 100; i++) {
            Files.write(new File(snapshots, String.format("1501%06d", i)).toPath(), new byte[]{0});
        }
        onlineParams(PLAN_ON);
        HomeHost.home();
        StartStepsRunner.idleUntil(() -> !Arrays.asList(taken()).contains("1501000000"));
        String[] left = taken();
        Arrays.sort(left);
        assertEquals(100, left.length); // the new one in
        assertTrue(Arrays.asList(left).contains("1501000001"));
    }
}
