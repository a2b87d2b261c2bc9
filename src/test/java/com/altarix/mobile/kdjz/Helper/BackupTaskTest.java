package com.altarix.mobile.kdjz.Helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.app.FragmentActivity;

import com.altarix.mobile.kdjz.mainui.StartStrategy.BaseStartStep;
import com.altarix.mobile.kdjz.mainui.StartStrategy.DataFixStep;
import com.altarix.mobile.kdjz.mainui.StartStrategy.StartStepsRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The local database backups: the copy before an upgrade and its restore, and the start's snapshots. */
@RunWith(RobolectricTestRunner.class)
public class BackupTaskTest {

    private FragmentActivity aty;
    private File snapshots;

    @Before
    public void seed() throws Exception {
        aty = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        StartStepsRunner.seed(aty);
        snapshots = new File(Environment.getExternalStorageDirectory(), "Altarix/SNAPSHOT");
    }

    private void onlineParams(String json) throws Exception {
        Files.writeString(new File(aty.getFilesDir(), "umeng_online_config.json").toPath(), json);
    }

    /** DataFixStep, as the start runs it; the snapshot is taken on a worker thread. */
    private void startStep() throws Exception {
        final boolean[] done = new boolean[1];
        new DataFixStep(aty, info -> done[0] = true, "").RunTask();
        StartStepsRunner.idleUntil(() -> done[0]);
        StartStepsRunner.idle(500);
    }

    private String[] taken() {
        String[] names = snapshots.list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void theDatabaseIsCopiedBeforeAnUpgradeAndCanBeRestored() throws Exception {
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
    public void aSnapshotIsTakenWhenThePlanIsOnAndAtMostEveryOtherDay() throws Exception {
        onlineParams("{}");
        startStep();
        assertEquals(0, taken().length);

        onlineParams("{\"SNAPSHOT_PLAN_Parameters\":\"{\\\"isExecutionPlan\\\":1}\"}");
        startStep();
        assertEquals(1, taken().length);
        assertTrue(Files.readString(new File(snapshots, taken()[0]).toPath(), java.nio.charset.StandardCharsets.ISO_8859_1)
                .startsWith("SQLite format 3")); // a copy of the database

        startStep(); // the same day: no second one
        assertEquals(1, taken().length);
    }

    @Test
    public void atAHundredSnapshotsTheOldestGoes() throws Exception {
        snapshots.mkdirs();
        for (int i = 0; i < 100; i++) {
            Files.write(new File(snapshots, String.format("1501%06d", i)).toPath(), new byte[]{0});
        }
        new com.altarix.mobile.kdjz.Helper.CacheUtil(aty, "Db_BackUp_Mark").saveCache(CacheElementKey.Db_BackUp_Mark_Time, System.currentTimeMillis());
        onlineParams("{\"SNAPSHOT_PLAN_Parameters\":\"{\\\"isExecutionPlan\\\":1}\"}");
        startStep();
        String[] left = taken();
        Arrays.sort(left);
        assertEquals(99, left.length);
        assertFalse(Arrays.asList(left).contains("1501000000"));
        assertTrue(Arrays.asList(left).contains("1501000001"));
    }
}
